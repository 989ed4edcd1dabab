/*
 * Checks what the app does on its first and on a later start. launch() resolves the package's
 * launcher intent, confirms that it names MyActivity and runs that activity through Robolectric's
 * full setup. The test then reads the "UserInfo" preferences. The first start must copy the four
 * default word lists from resources, clear the "my_first_time" flag and start WelcomeActivity. A
 * second start, after one stored list is changed, must start nothing and load the stored values.
 */
package funny.sentence.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest
{
    /** Starts the activity that the package's launcher intent names, as the launcher does. */
    static MyActivity launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher entry points elsewhere, so every test that reuses
        // launch() is known to be driving MyActivity.
        assertEquals(MyActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class, launcher);
        return controller.setup().get();
    }

    @Test
    public void firstLaunchStoresDefaultListsAndWelcomes_laterLaunchDoesNot()
    {
        MyActivity first = launch();
        SharedPreferences prefs = first.getSharedPreferences("UserInfo", 0);
        assertEquals(first.getString(R.string.names), prefs.getString("names", null));
        assertEquals(first.getString(R.string.verbs), prefs.getString("verbs", null));
        assertEquals(first.getString(R.string.places), prefs.getString("places", null));
        assertEquals(first.getString(R.string.adverbs), prefs.getString("adverbs", null));
        // A missing key would return the default true, so this passes only if the flag was written
        // as false.
        assertFalse(prefs.getBoolean("my_first_time", true));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Changing one list before relaunching shows that the second start reads preferences:
        // "Zed" comes back from storage while verbs still match the resource default.
        prefs.edit().putString("names", "Zed").commit();
        MyActivity second = launch();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals("Zed", second.names);
        assertEquals(first.getString(R.string.verbs), second.verbs);
    }
}
