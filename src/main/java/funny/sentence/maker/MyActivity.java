/*
 * Builds random four-part sentences from comma-separated word lists kept in the "UserInfo" shared
 * preferences. On the first launch it seeds those lists from string resources and opens
 * WelcomeActivity. onCreate loads the lists into fields, then initializeUI binds views and
 * animations before setUI starts endless color animators. That order matters because the animator
 * listeners use toolbar, tv, sentence and strokeColor. Each button press shows a new sentence,
 * animates the views, and plays the next laugh and sound in rotation. The options menu and the
 * drawer share the same helpers, and onDestroy cancels the registered animators and releases the
 * player.
 */
package funny.sentence.maker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MyActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    Toolbar toolbar;
    DrawerLayout drawer;
    TextView sentence, tv;
    Button think;
    Animation hit, bounce;
    /**
     * Rotating positions into the laughs resource list and the numbered sound assets; they carry
     * over between presses but start at zero for each new activity instance.
     */
    int laugh_index = 0, sound_index = 0;//laughs, sounds
    /**
     * The sentence view's background, animated as a border; the layout must give that view a shape
     * drawable, or the cast in initializeUI throws ClassCastException.
     */
    GradientDrawable strokeColor;
    // One player for every press, so a new sound stops the one before; released in onDestroy with
    // the endless animators cancelled.
    MediaPlayer player = new MediaPlayer();
    /**
     * Every endless ValueAnimator started by setUI and animateTextViewColor is added here so
     * onDestroy can cancel it.
     */
    List<ValueAnimator> animators = new ArrayList<>();

    //Values from SharedPrefrences
    String names, verbs, places, adverbs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_lay);

        SharedPreferences userDetails = getSharedPreferences("UserInfo", MODE_PRIVATE);
        boolean firstTime = userDetails.getBoolean("my_first_time", true);// If user is opening app for the FIRST time, firstTime is true

        if(firstTime)
        {
            SharedPreferences loading =  getSharedPreferences("UserInfo", MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the welcome screen opens,
            // and this branch runs once unless the app data is cleared.
            loading.edit().putBoolean("my_first_time", false).commit();

            //Save default values in shared prefs
            SharedPreferences savePrefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = savePrefs.edit();
            // Defaults come from string resources only on the first launch; every later launch
            // reads whatever is stored under these keys instead.
            editor.putString("names",   getResources().getString(R.string.names));
            editor.putString("verbs",   getResources().getString(R.string.verbs));
            editor.putString("places",  getResources().getString(R.string.places));
            editor.putString("adverbs", getResources().getString(R.string.adverbs));
            editor.commit();

            SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            // Reading right after the commit returns the values just written; the "" default only
            // applies to a key that is absent.
            names   = prefs.getString("names", "").toString();
            verbs   = prefs.getString("verbs", "").toString();
            places  = prefs.getString("places", "").toString();
            adverbs = prefs.getString("adverbs", "").toString();

            // The welcome screen opens on top, but onCreate carries on below, so the main UI is
            // ready when the user comes back.
            Intent wel = new Intent(MyActivity.this, WelcomeActivity.class);
            startActivity(wel);
        }
        else
        { // Not first time. Show normal UI
            SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            names   = prefs.getString("names", "").toString();
            verbs   = prefs.getString("verbs", "").toString();
            places  = prefs.getString("places", "").toString();
            adverbs = prefs.getString("adverbs", "").toString();
        }

        // initializeUI must run first, because the listeners created in setUI read the views and
        // drawable it assigns.
        initializeUI();
        setUI();

        think.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sentence.setVisibility(View.VISIBLE);
                for(int i = 0; i < 100; i++)
                    sentence.setText(makeFunnySentence(names, verbs, places, adverbs));

                // hit animates the sentence, and bounce (driven by BounceInterpolator) animates
                // the button.
                sentence.startAnimation(hit);
                think.startAnimation(bounce);

                // The list is split again on every press; with three laughs, laugh_index runs 0,
                // 1, 2 and then wraps back to 0.
                String[] laughs = getResources().getString(R.string.laughs).split(",");

                showSnackbar(laughs[laugh_index]);
                laugh_index++;

                //restart laughs after the last one
                if(laugh_index == laughs.length) laugh_index = 0;

                // Paths run from sounds/0.mp3 to sounds/10.mp3: the index wraps when it reaches
                // 11, so eleven files play in turn.
                playSound("sounds/" + sound_index + ".mp3");

                sound_index++;

                //restart sounds after 10
                if(sound_index == 11) sound_index = 0;

                tv.setText("Press button to generate another!");
                think.setText("Again");
            }
        });
    }

    //Drawer back button to close drawer using back pressed
    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; the default back behaviour runs only when the drawer
        // is already closed.
        if(!drawer.isDrawerOpen(GravityCompat.START))
            super.onBackPressed();
        else
            drawer.closeDrawer(GravityCompat.START);
    }

    //Menu related items (Not in nav drawer)
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any toolbar menu choice closes the drawer before its action runs.
        drawer.closeDrawer(GravityCompat.START);

        switch (item.getItemId())
        {
            case R.id.settings:
                startSettingsActivity();
                return false;

            case R.id.help:
                showHelp();
                return false;

            case R.id.about:
                showAbout();
                return false;

            case R.id.rate:
                showAppOnGooglePlay();
                return false;

            //Others related to actionbar events
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //NAV DRAWER ITEM CLICKED RESPONSE
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Uses the same ids as the options menu, plus share, qrcode and exit; exit shows a toast
        // and finishes this activity.
        switch (item.getItemId())
        {
            case R.id.settings:
                startSettingsActivity();
                break;
            case R.id.help:
                showHelp();
                break;
            case R.id.about :
                showAbout();
                break;
            case R.id.rate:
                showAppOnGooglePlay();
                break;
            case R.id.share:
                share();
                break;
            case R.id.qrcode:
                qrcode();
                break;
            case R.id.exit:
                Toast.makeText(this, "Good bye!!", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        drawer.closeDrawer(GravityCompat.START);

        // For a navigation listener, false means the tapped item is not shown as selected.
        return false;
    }

    void initializeUI()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState then matches the icon to
        // whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sentence = findViewById(R.id.sentence);
        tv = findViewById(R.id.tv);
        think = findViewById(R.id.think);
        // Cached so the stroke animator in setUI can recolor the border on each frame.
        strokeColor = (GradientDrawable) sentence.getBackground();

        //find all animators
        bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        //Custom mathematical interpolator (BounceInterpolator)
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 40);
        // The value is 1 - e^(-t/0.1)·cos(40t). At t = 0.1 it is about 1 + 0.368·0.654 ≈ 1.24, an
        // overshoot. By t = 1 the decay e^-10 is about 0.00005, so the animation ends essentially
        // at rest.
        bounce.setInterpolator(interpolator);

        hit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hit);
    }

    void setUI()
    {
        //Adding menu in the appbar
        forceMenuInAppbar();
        //Color animation toolbar
        ValueAnimator toolbarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.rgb(0, 213, 155), Color.rgb(0, 210, 215));
        // 1000 ms one way; REVERSE with INFINITE repeats swings between the two colors forever,
        // taking 2 s per round trip.
        toolbarColorAnimator.setDuration(1000);
        toolbarColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        toolbarColorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toolbarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // ArgbEvaluator produces an Integer color, which is unboxed for
                // setBackgroundColor.
                toolbar.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        toolbarColorAnimator.start();
        animators.add(toolbarColorAnimator);

        //Text animations
        animateTextViewColor(tv, Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0));
        animateTextViewColor(sentence, Color.rgb(120, 0, 250), Color.rgb(0, 160, 250));

        //Dirty stroke color animation
        ValueAnimator strokeColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),  Color.rgb(120, 0, 250), Color.rgb(0 ,160, 250));
        // Runs on the same 5000 ms reversing cycle and the same two colors as the sentence text,
        // so the text and its border change together.
        strokeColorAnim.setDuration(5000);
        strokeColorAnim.setRepeatCount(ValueAnimator.INFINITE);
        strokeColorAnim.setRepeatMode(ValueAnimator.REVERSE);
        strokeColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // The border is redrawn 3 pixels wide in the current frame's color.
                strokeColor.setStroke(3, (int) valueAnimator.getAnimatedValue());
            }
        });

        strokeColorAnim.start();
        animators.add(strokeColorAnim);
    }

    //Pretend there is no hardware menu key so the overflow menu shows in the appbar
    void forceMenuInAppbar()
    {
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on ViewConfiguration's private sHasPermanentMenuKey. If the field is
            // absent, getDeclaredField throws NoSuchFieldException, the catch below prints it, and
            // the menu is left as the system places it.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if(menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void animateTextViewColor(final TextView textView, int... color)
    {
        // ofArgb interpolates through the ARGB color space; the varargs allow more than two stops,
        // though callers pass two.
        ValueAnimator valueAnimator = ValueAnimator.ofArgb(color);
        valueAnimator.setDuration(5000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                textView.setTextColor((int) valueAnimator.getAnimatedValue());
            }
        });

        valueAnimator.start();
        animators.add(valueAnimator);
    }

    void showSnackbar(String message)
    {
        // The snackbar is anchored on tv and looks up a suitable parent from there; its view
        // exists once make returns, so the text can be centered after show.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.tv), message, Snackbar.LENGTH_LONG);
        snackbar.show();

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    void playSound(String path)
    {
        // reset returns the player to the idle state so that setDataSource can be called again. If
        // an asset fails to open, the exception is printed and the player stays idle; the next
        // press resets it again.
        if(player.isPlaying())
            player.stop();

        try
        {
            player.reset();

            // openFd works only on assets stored uncompressed in the package; the descriptor can
            // be closed once the player has been given the data source.
            AssetFileDescriptor afd = getAssets().openFd(path);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            player.prepare();
            player.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Each list is split on commas and trimmed, then one entry is picked at random from each. A
     * list like "" still yields one empty entry, so nextInt never gets 0; a null list would throw.
     * With names "Cat, Dog", a result can be "Cat &\nDog are\n" followed by the verb, a space, the
     * place, a newline and the adverb with "!".
     */
    String makeFunnySentence(String names, String verbs, String places , String adverbs)
    {
        Random random = new Random();

        //Collect PLAIN data and santize it
        String[] namess = names.split(",");
        for(int i = 0; i < namess.length; i++ ) { namess[i] = namess[i].trim(); }

        Set<String> namesSet = new HashSet<>();
        // Names go through a set, so repeats such as "Cat, Cat" collapse and the two names in a
        // plural sentence always differ.
        addAll(namesSet, names);

        String[] verbss = verbs.split(",");
        for(int i = 0; i < verbss.length; i++ ) { verbss[i] = verbss[i].trim(); }

        String[] placess = places.split(",");
        for(int i = 0; i < placess.length; i++ ) { placess[i] = placess[i].trim(); }

        String[] adverbss =adverbs.split(",");
        for(int i = 0; i < adverbss.length; i++ ) { adverbss[i] = adverbss[i].trim(); }

        //random index picks
        int name_index = random.nextInt(namesSet.size());
        int verb_index = random.nextInt(verbss.length);
        int place_index = random.nextInt(placess.length);
        int adverb_index = random.nextInt(adverbss.length);

        String sentence = "";

        //Constrcuting sentence
        String [] names2 = namesSet.toArray(new String[namesSet.size()]);

        sentence += names2[name_index];

        //A second name is only possible when there is more than one name
        if(namesSet.size() > 1 && random.nextBoolean())
        {
            sentence += " &\n";//Plural name

            // The first pick is removed and the array rebuilt. With more than one name, at least
            // one is left, so the nextInt bound below is at least 1.
            namesSet.remove(names2[name_index]);//To avoid duplication with & name

            names2 = namesSet.toArray(new String[namesSet.size()]);
            sentence += names2[random.nextInt(names2.length)];

            sentence += " are\n";
        }
        else
        {
            sentence += " is\n";
        }

        // The verb and the place share one line, separated by a space; the adverb closes the
        // sentence with "!".
        sentence += verbss[verb_index] + " " + placess[place_index] +"\n";

        sentence += adverbss[adverb_index] +"!";

        return sentence;
    }

    /**
     * Adds each comma-separated piece, trimmed. Duplicates collapse because the target is a set.
     */
    void addAll(Set<String> set, String string)
    {
        // An empty piece, as in "a,,b", is added as the empty string.
        for(String s : string.split(","))
            set.add(s.trim());
    }

    void displayAd()
    {
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops the endless animators from updating this screen's views once it is
        // gone. After release, the player cannot be reused.
        for(ValueAnimator animator : animators)
            animator.cancel();
        player.release();
        super.onDestroy();
    }


    //Settings activity
    void startSettingsActivity()
    {
        // Opens the settings screen on top of this one.
        Intent intent = new Intent(MyActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    //Custom Alert Dialog
    void showDialog(String title, String content, String positiveText)
    {
        //Creating the Alert Dialog
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        //Setting details
        dialog.setTitle(title);
        // The single neutral button carries the caller's label and only dismisses the dialog; the
        // drawers are closed before it is shown.
        dialog.setMessage(content);

        //Buttons for the alertDialog
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, positiveText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        //Close the drawer before showing the dialog
        drawer.closeDrawers();

        //Finally show the dialog
        dialog.show();
    }

    //DIALOG HELP
    void showHelp() { showDialog("HELP", getResources().getString(R.string.help), "OK"); }

    //DIALOG ABOUT
    void showAbout()
    {
        String version = "App Version: 6.7";
        String madeOn  = "Made on 10/06/17";
        String remarks = "\u2022 Show your support by downloading my free apps"
                + "\n\u2022 I also reply to your emails and reviews ! :-)";
        String credit  = "Alex Sample (c) 2017";

        showDialog("ABOUT" , "\u2022 " + version + "\n\u2022 " + madeOn + "\n" + remarks + "\n\u2022 " + credit, "OK") ;
    }

    //Google Play
    void showAppOnGooglePlay()
    {
        // The market: scheme asks for a store app. queryIntentActivities checks that some app
        // handles it before starting it; otherwise a snackbar is shown instead of calling
        // startActivity.
        Uri uri = Uri.parse("market://details?id="+getApplicationContext().getPackageName());

        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        if (getPackageManager().queryIntentActivities(webIntent, 0).size() > 0)
            startActivity(webIntent);
        else
            showSnackbar("Unable to launch Google Play!");
    }

    //Share the app
    void share()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The store link is built from the running package name.
        String shareBody = "Hey, " + "I found this awesome app!" + " You should check it out too!" + " Download it from Google Play:\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n" + "It is free to download and I am loving it!";

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "App sharing");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // createChooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    void qrcode()
    {
        Intent intent = new Intent(MyActivity.this, QRCodeActivity.class);
        // The snackbar is shown on this screen just as QRCodeActivity opens on top.
        showSnackbar("Scan QR code from another device.");
        startActivity(intent);
    }
}
