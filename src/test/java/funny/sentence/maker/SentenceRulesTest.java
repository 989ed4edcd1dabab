/*
 * Checks makeFunnySentence's shape rules directly on a launched MyActivity, without the UI. Two
 * distinct names give one of four sentences, while a single name or a repeated name always gives
 * the "is" form.
 */
package funny.sentence.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SentenceRulesTest
{
    @Test
    public void twoNamesGiveFourShapes_neverTheSameNameTwice_oneNameAlwaysIs()
    {
        MyActivity activity = FirstLaunchTest.launch();
        Set<String> allowed = new HashSet<>(Arrays.asList("A is\nran home\nfast!", "B is\nran home\nfast!",
                "A &\nB are\nran home\nfast!", "B &\nA are\nran home\nfast!"));
        Set<String> seen = new HashSet<>();
        // If the choice is random, 200 tries make it all but certain that each of the four shapes
        // appears, so the final set equality shows that none is unreachable.
        for(int i = 0; i < 200; i++)
        {
            String sentence = activity.makeFunnySentence("A,B", "ran", "home", "fast");
            assertTrue(sentence, allowed.contains(sentence));
            seen.add(sentence);
            assertEquals("A is\nran home\nfast!", activity.makeFunnySentence("A", "ran", "home", "fast"));
            // A repeated name must collapse to the one-name form and never give "A &\nA are".
            assertEquals("A is\nran home\nfast!", activity.makeFunnySentence("A,A", "ran", "home", "fast"));
        }
        assertEquals(allowed, seen);
    }
}
