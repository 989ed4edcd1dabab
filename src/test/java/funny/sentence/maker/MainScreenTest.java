/*
 * Drives MyActivity after the welcome screen has been started and skipped: the sentence button,
 * the toolbar options menu and the navigation drawer. No sound is played for real. recordSounds()
 * installs Robolectric MediaPlayer hooks that append each data source to a list and keep every
 * created player in the static players list, and playersIn() counts those players by state.
 * snackbarText() and optionsMenu() idle the main looper first, because that posted work must run
 * before snackbars and the toolbar menu can be read. ScreensTest reuses these helpers, and
 * recordSounds() must be called before launching for its hooks to see the players.
 */
package funny.sentence.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    MyActivity activity;
    List<DataSource> played;
    /**
     * Static so the static create listener can reach it; recordSounds() clears it so each test
     * counts only its own players.
     */
    static List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void launchPastWelcome()
    {
        // The sound hooks go in before the launch so that no player the activity creates while
        // starting is missed.
        played = recordSounds();
        activity = launchPastWelcomeScreen();
    }

    static MyActivity launchPastWelcomeScreen()
    {
        MyActivity main = FirstLaunchTest.launch();
        // Taking this intent off the queue means later getNextStartedActivity() calls see only
        // what the test itself triggers.
        shadowOf(main).getNextStartedActivity(); // the welcome screen
        return main;
    }

    /** Lets Robolectric's MediaPlayer take each sound, and lists them in the order they are given. */
    static List<DataSource> recordSounds()
    {
        List<DataSource> played = new ArrayList<>();
        // A sound is known by its offset in the package, which differs for each asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Every source Robolectric asks about is recorded in call order. The reply gives a 10000
        // ms duration and no preparation delay, so each player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(10000, 0); });
        players.clear();
        // Every MediaPlayer built from here on is kept, even after release, so playersIn() can
        // tell how many are still started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return played;
    }

    static long playersIn(ShadowMediaPlayer.State state)
    {
        return players.stream().filter(player -> shadowOf(player).getState() == state).count();
    }

    /** The text of the newest snackbar on the screen. */
    static String snackbarText(android.app.Activity activity)
    {
        // Snackbar views are added by posted messages, so the main looper is idled first to make
        // the newest one present in the view tree.
        ShadowLooper.idleMainLooper();
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // The walk is depth-first in child order, so the last match is taken as the newest
        // snackbar. An empty list throws IndexOutOfBoundsException here, which means no snackbar
        // was shown.
        return ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /**
     * Recursively gathers, in pre-order, every view under the given one that has the snackbar text
     * id.
     */
    static void collect(View view, List<View> found)
    {
        if(view.getId() == R.id.snackbar_text) found.add(view);
        if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
    }

    /**
     * Builds a regex alternation from a comma-separated list, with each item trimmed and quoted so
     * punctuation matches literally; "Ann, Bob" gives (\QAnn\E|\QBob\E).
     */
    static String anyOf(String list)
    {
        List<String> quoted = new ArrayList<>();
        for(String s : list.split(",")) quoted.add(Pattern.quote(s.trim()));
        return "(" + String.join("|", quoted) + ")";
    }

    @Test
    public void thinkMakesSentenceWithLaughsAndSoundsInTurn() throws Exception
    {
        String name = anyOf(activity.getString(R.string.names));
        // A sentence is either one name with "is" or two names joined by " &\n" with "are". A verb
        // and a place follow on one line, then an adverb and "!", as in "A &\nB are\nran
        // home\nfast!".
        Pattern shape = Pattern.compile(name + "( &\n" + name + " are| is)\n" + anyOf(activity.getString(R.string.verbs))
                + " " + anyOf(activity.getString(R.string.places)) + "\n" + anyOf(activity.getString(R.string.adverbs)) + "!");
        String[] laughs = activity.getString(R.string.laughs).split(",");

        // Twelve presses pass the eleven sounds 0 to 10, so the press % 11 check shows that the
        // sounds wrap back to the first; the laughs likewise cycle modulo their count.
        for(int press = 0; press < 12; press++)
        {
            activity.think.performClick();
            // Exactly one started player after every press means the previous sound is no longer
            // started when the next begins.
            assertEquals("one sound at a time", 1, playersIn(ShadowMediaPlayer.State.STARTED));
            assertTrue(activity.sentence.getText().toString(), shape.matcher(activity.sentence.getText()).matches());
            assertEquals(View.VISIBLE, activity.sentence.getVisibility());
            assertEquals(laughs[press % laughs.length], snackbarText(activity));
            // Press n must have played sounds/(n % 11).mp3, so press 11 plays 0.mp3 again. The
            // asset's start offset is the id that the transform in recordSounds() gave the source.
            long offset = activity.getAssets().openFd("sounds/" + (press % 11) + ".mp3").getStartOffset();
            assertEquals(DataSource.toDataSource(String.valueOf(offset)), played.get(press));
        }
        // After the presses, the prompt and the button label must read for a repeat.
        assertEquals("Press button to generate another!", activity.tv.getText().toString());
        assertEquals("Again", activity.think.getText().toString());
    }

    void assertDialog(String title, String message)
    {
        // Only the newest dialog is inspected, and it is dismissed so the screen is clear before
        // the next menu action opens another.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    static Menu optionsMenu(MyActivity activity)
    {
        // The toolbar's menu is filled in by posted work, so the looper is idled before the menu
        // is read.
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static Menu drawerMenu(MyActivity activity)
    {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void helpAndAboutShowTheirDialogsFromMenuAndDrawer()
    {
        String about = "\u2022 App Version: 6.7\n\u2022 Made on 10/06/17\n"
                + "\u2022 Show your support by downloading my free apps\n\u2022 I also reply to your emails and reviews ! :-)"
                + "\n\u2022 Alex Sample (c) 2017";
        // Both menus must lead to the same dialogs, so the same checks run against each.
        for(Menu menu : new Menu[] {optionsMenu(activity), drawerMenu(activity)})
        {
            menu.performIdentifierAction(R.id.help, 0);
            assertDialog("HELP", activity.getString(R.string.help));
            menu.performIdentifierAction(R.id.about, 0);
            assertDialog("ABOUT", about);
        }
    }

    @Test
    public void rateOpensTheStoreOnlyWhenAnAppTakesIt()
    {
        // While no app resolves the store intent, the activity must show a snackbar and start
        // nothing.
        optionsMenu(activity).performIdentifierAction(R.id.rate, 0);
        assertEquals("Unable to launch Google Play!", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=funny.sentence.maker"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Registering a resolver for exactly this market URI makes the package manager report a
        // handler, so the second attempt, from the drawer, must start the view intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        drawerMenu(activity).performIdentifierAction(R.id.rate, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser()
    {
        drawerMenu(activity).performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The check uses contains rather than equals, since the shared text may hold words around
        // the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=funny.sentence.maker"));
    }

    @Test
    public void exitSaysGoodByeAndFinishes_thenItsSoundAndAnimatorsStop()
    {
        // Animators already running are counted so the check after destroy measures only those
        // this activity adds.
        int animators = android.animation.AnimationHandler.getAnimationCount();
        // A separate instance is resumed without being made visible, so its endless animators are
        // not run out by frames and are still live when it is destroyed.
        MyActivity main = ScreensTest.resumed(MyActivity.class, activity.getIntent());
        // Pressing the button first starts a sound, so the exit path is shown to stop it: no
        // player may remain started afterwards.
        main.think.performClick();
        drawerMenu(main).performIdentifierAction(R.id.exit, 0);
        assertEquals("Good bye!!", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        ScreensTest.destroyStopsItsAnimators(main, animators);
        assertEquals(0, playersIn(ShadowMediaPlayer.State.STARTED));
    }

    /**
     * Advances the clock 16 ms at a time for 100 frames, about 1.6 seconds, and calls
     * computeScroll() each frame so the drawer's slide finishes and its open state settles.
     */
    void settle(DrawerLayout drawer)
    {
        for(int frame = 0; frame < 100; frame++)
        {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void toolbarOpensTheDrawerAndBackClosesItBeforeLeaving()
    {
        Menu menu = drawerMenu(activity);
        // The drawer must list exactly these items in this order.
        int[] items = {R.id.settings, R.id.help, R.id.about, R.id.rate, R.id.share, R.id.qrcode, R.id.exit};
        assertEquals(items.length, menu.size());
        for(int i = 0; i < items.length; i++) assertEquals(items[i], menu.getItem(i).getItemId());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Clicking every ImageButton child of the toolbar reaches the navigation toggle without
        // needing its id.
        for(int i = 0; i < toolbar.getChildCount(); i++)
            if(toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press closes the open drawer and must not finish the activity; only the
        // second press leaves.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
