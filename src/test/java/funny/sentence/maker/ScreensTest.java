/*
 * Covers the secondary screens: welcome, settings and QR code. open() takes the intent the
 * previous screen started, checks its target class and brings the target up with resumed(), which
 * stops short of making it visible so that its endless animators keep running. Each test records
 * AnimationHandler's count before opening a screen. Once the screen finishes,
 * destroyStopsItsAnimators() destroys it and requires the count to return to that value. Settings
 * are also checked end to end: edited lists are saved to the "UserInfo" preferences and shape the
 * next sentence.
 */
package funny.sentence.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen)
    {
        // This consumes the next started intent, so the caller must have just triggered the
        // navigation; if nothing was started, the null intent fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return resumed(screen, intent);
    }

    /**
     * Starts a screen short of setup()'s visible(), whose frames run the screen's endless animators
     * to their end: Robolectric repeats them only once.
     */
    static <T extends android.app.Activity> T resumed(Class<T> screen, Intent intent)
    {
        // postCreate(null) matches a fresh start with no saved state.
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
    }

    /** Destroys a screen that has finished, and checks that no endless animator of it still runs. */
    static void destroyStopsItsAnimators(android.app.Activity screen, int animatorsBefore)
    {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // Equal counts mean every animator the screen started was cancelled when it was destroyed.
        assertEquals(animatorsBefore, AnimationHandler.getAnimationCount());
    }

    @Test
    public void welcomeShowsItselfAndClosesOnTapOrAfter7000ms()
    {
        // A first launch is used because it starts the welcome screen, which supplies the screen's
        // real intent.
        MyActivity main = FirstLaunchTest.launch();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The clock is read just before the screen starts, so the close time is measured from its
        // startup.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = resumed(WelcomeActivity.class, intent);
        assertNotNull(welcome.icon.getDrawable());
        assertNotNull(welcome.icon.getAnimation());
        assertEquals(welcome.getString(R.string.app_name), welcome.appName.getText().toString());
        assertEquals(welcome.getString(R.string.welcome_text), welcome.text.getText().toString());
        assertEquals(welcome.getString(R.string.tag_line), welcome.tagLine.getText().toString());
        assertEquals("Version: 6.7", welcome.version.getText().toString());
        assertEquals(welcome.getString(R.string.copyright), welcome.copyright.getText().toString());

        // Frames move the clock in steps of a few milliseconds: allow one step either side.
        while(SystemClock.uptimeMillis() < start + 6950) looper.runOneTask();
        // Up to 6950 ms the screen must still be open, and by 7050 ms it must have finished on its
        // own.
        assertFalse(welcome.isFinishing());
        while(!welcome.isFinishing() && SystemClock.uptimeMillis() < start + 7050) looper.runOneTask();
        assertTrue(welcome.isFinishing());

        int animators = AnimationHandler.getAnimationCount();
        // The same intent starts a second copy so the tap path is checked apart from the timer.
        WelcomeActivity tapped = resumed(WelcomeActivity.class, intent);
        tapped.linearLayout.performClick();
        assertTrue(tapped.isFinishing());
        destroyStopsItsAnimators(tapped, animators);
    }

    @Test
    public void settingsShowEditAndSaveTheListsForTheNextSentence() throws Exception
    {
        List<DataSource> played = MainScreenTest.recordSounds();
        MyActivity main = MainScreenTest.launchPastWelcomeScreen();
        SharedPreferences prefs = main.getSharedPreferences("UserInfo", 0);

        MainScreenTest.optionsMenu(main).performIdentifierAction(R.id.settings, 0);
        // Counted before the settings screen exists, so only its animators are compared after
        // destroy.
        int animators = AnimationHandler.getAnimationCount();
        SettingsActivity settings = open(main, SettingsActivity.class);
        assertEquals(prefs.getString("names", null), settings.nameValues.getText().toString());
        assertEquals(prefs.getString("verbs", null), settings.verbValues.getText().toString());
        assertEquals(prefs.getString("places", null), settings.placeValues.getText().toString());
        assertEquals(prefs.getString("adverbs", null), settings.adverbValues.getText().toString());

        // Typing "x" at offset 3 of "Ann,Bob" gives "Annx,Bob". The cursor moves to 4, and the
        // only comma, now at index 4, must carry exactly one span of the expected color.
        settings.nameValues.setText("Ann,Bob");
        settings.nameValues.setSelection(3);
        settings.nameValues.getText().insert(3, "x");
        assertEquals("Annx,Bob", settings.nameValues.getText().toString());
        assertEquals(4, settings.nameValues.getSelectionStart());
        ForegroundColorSpan[] commas = ((Spanned) settings.nameValues.getText()).getSpans(0, 8, ForegroundColorSpan.class);
        assertEquals(1, commas.length);
        assertEquals(4, ((Spanned) settings.nameValues.getText()).getSpanStart(commas[0]));
        assertEquals(0xFFF629DE, commas[0].getForegroundColor());

        // Cancel finishes without saving, so the names key still holds the resource default.
        settings.cancel.performClick();
        assertTrue(settings.isFinishing());
        destroyStopsItsAnimators(settings, animators);
        assertEquals(main.getString(R.string.names), prefs.getString("names", null));

        MainScreenTest.drawerMenu(main).performIdentifierAction(R.id.settings, 0);
        settings = open(main, SettingsActivity.class);
        // The up item is a third way out and must also finish the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        MainScreenTest.optionsMenu(main).performIdentifierAction(R.id.settings, 0);
        SettingsActivity editing = open(main, SettingsActivity.class);
        editing.nameValues.setText("Zoe");
        editing.verbValues.setText("hopping");
        editing.placeValues.setText("in space");
        // An empty adverb list is saved as an empty string, and the sentence then ends in "\n!"
        // with no adverb.
        editing.adverbValues.setText("");
        // A RoboMenu filled by the activity's own onCreateOptionsMenu provides a real save item to
        // pass to onOptionsItemSelected.
        RoboMenu preferences = new RoboMenu(editing);
        editing.onCreateOptionsMenu(preferences);
        long sound5 = editing.getAssets().openFd("sounds/5.mp3").getStartOffset();
        // Saving through the button and through the menu item must behave the same. Each pass
        // clears the recorded sounds so that played.get(0) is the save sound, sounds/5.mp3.
        for(Runnable save : new Runnable[] {editing.save::performClick, () -> editing.onOptionsItemSelected(preferences.findItem(R.id.save))})
        {
            played.clear();
            save.run();
            assertEquals("Zoe", prefs.getString("names", null));
            assertEquals("", prefs.getString("adverbs", null));
            assertEquals(DataSource.toDataSource(String.valueOf(sound5)), played.get(0));
            assertEquals("Settings saved!", ShadowToast.getTextOfLatestToast());
            // The save must relaunch MyActivity with FLAG_ACTIVITY_CLEAR_TOP; building an activity
            // from that intent proves the new lists reach the sentence.
            Intent relaunch = shadowOf(editing).getNextStartedActivity();
            assertEquals(MyActivity.class.getName(), relaunch.getComponent().getClassName());
            assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            MyActivity next = Robolectric.buildActivity(MyActivity.class, relaunch).setup().get();
            next.think.performClick();
            // With single-item lists the sentence is fixed, and one name takes the "is" form.
            assertEquals("Zoe is\nhopping in space\n!", next.sentence.getText().toString());
        }
    }

    @Test
    public void qrCodeShowsAShakingImageAndUpReturns()
    {
        MyActivity main = MainScreenTest.launchPastWelcomeScreen();
        MainScreenTest.drawerMenu(main).performIdentifierAction(R.id.qrcode, 0);
        assertEquals("Scan QR code from another device.", MainScreenTest.snackbarText(main));
        int animators = AnimationHandler.getAnimationCount();
        QRCodeActivity qr = open(main, QRCodeActivity.class);
        assertNotNull(qr.iv.getDrawable());
        // The shake animation must be the screen's own milkshake field, set on the image at start.
        assertEquals(qr.milkshake, qr.iv.getAnimation());
        assertEquals(qr.getString(R.string.scan), qr.tv.getText().toString());
        assertEquals(qr.getString(R.string.scan_hint), qr.tv2.getText().toString());

        // After the animation is cleared, tapping the image must put the same animation back.
        qr.iv.clearAnimation();
        qr.iv.performClick();
        assertEquals(qr.milkshake, qr.iv.getAnimation());

        shadowOf(qr).clickMenuItem(android.R.id.home);
        assertTrue(qr.isFinishing());
        destroyStopsItsAnimators(qr, animators);
    }
}
