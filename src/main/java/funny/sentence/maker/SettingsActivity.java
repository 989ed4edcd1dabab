/*
 * Lets the user view and edit the four comma-separated word lists (names, verbs, places, adverbs)
 * kept in the "UserInfo" preferences, and seeds them from string resources on first launch.
 * onCreate finds the views, attaches the comma-highlighting watchers, loads the stored lists into
 * the fields, then starts the color animators. Saving from the button or the menu writes all four
 * fields, plays a sound and relaunches the launcher activity. The animators gathered in the
 * animators list are cancelled in onDestroy.
 */
package funny.sentence.maker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

   ActionBar actionBar;
   TextView title;
   EditText nameValues;
   EditText verbValues;
   EditText placeValues;
   EditText adverbValues;
   TextView Names;
   TextView Verbs;
   TextView Places;
   TextView Adverbs;
   Button save;
   Button cancel;
   // The endless animators started here, cancelled in onDestroy so that none outlives the screen.
   List<ValueAnimator> animators = new ArrayList<>();


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.settings_lay );
      // initializeUI must run first, because setUI and everything after it use the view fields it
      // fills.
      initializeUI();
      // The watchers are attached here, before the stored text is loaded below, so the loaded
      // lists come up with their commas already colored.
      setUI();

      SharedPreferences sharedPreferences = getSharedPreferences( "UserInfo", MODE_PRIVATE );
      SharedPreferences.Editor editor = sharedPreferences.edit();

      SharedPreferences prefs = getSharedPreferences( "UserInfo", MODE_PRIVATE );
      // The flag defaults to true, so only the first run seeds the lists. The flag is committed
      // through its own editor, and the four lists are then committed through the editor made
      // above.
      if (prefs.getBoolean( "my_first_time", true )) {
         prefs.edit().putBoolean( "my_first_time", false ).commit();
         editor.putString( "names", getResources().getString( R.string.names ) );
         editor.putString( "verbs", getResources().getString( R.string.verbs ) );
         editor.putString( "places", getResources().getString( R.string.places ) );
         editor.putString( "adverbs", getResources().getString( R.string.adverbs ) );
         editor.commit();
      }

      // Empty string is the fallback if a key is absent; setText fires the highlighting watcher
      // for each field.
      nameValues.setText( sharedPreferences.getString( "names", "" ).toString() );
      verbValues.setText( sharedPreferences.getString( "verbs", "" ).toString() );
      placeValues.setText( sharedPreferences.getString( "places", "" ).toString() );
      adverbValues.setText( sharedPreferences.getString( "adverbs", "" ).toString() );

      // The action bar fades between two green-blue shades over 5000 ms, reverses, and repeats
      // until onDestroy cancels it.
      ValueAnimator colorAnim = ValueAnimator.ofObject( new ArgbEvaluator(), Color.rgb( 0, 213, 155 ), Color.rgb( 0, 210, 215 ) );
      colorAnim.setDuration( 5000 );
      colorAnim.setRepeatMode( ValueAnimator.REVERSE );
      colorAnim.setRepeatCount( ValueAnimator.INFINITE );
      colorAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            actionBar.setBackgroundDrawable( new ColorDrawable( (Integer) animator.getAnimatedValue() ) );
         }

      } );
      colorAnim.start();
      animators.add( colorAnim );

      // All four labels share one animator, so they change color together.
      animateColors( Names, Verbs, Places, Adverbs );

      save.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            SharedPreferences sharedPreferences = getSharedPreferences( "UserInfo", MODE_PRIVATE );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each field is stored as typed, commas included, under the same keys that onCreate
            // reads.
            editor.putString( "names", nameValues.getText().toString() );
            editor.putString( "verbs", verbValues.getText().toString() );
            editor.putString( "places", placeValues.getText().toString() );
            editor.putString( "adverbs", adverbValues.getText().toString() );
            // commit writes synchronously, so the relaunched activity reads the new lists.
            editor.commit();

            Animation anim = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.shake );
            save.startAnimation( anim );
            playSound( "sounds/5.mp3" );

            Toast.makeText( getApplicationContext(), "Settings saved!", Toast.LENGTH_SHORT ).show();

            // Relaunch the app's launcher activity so the new word lists take effect
            Intent launchIntent = getBaseContext().getPackageManager()
               .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            // With CLEAR_TOP, if the launcher activity is already in the task, the activities
            // above it, this one included, are finished instead of a second copy being stacked.
            launchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( launchIntent );
         }
      } );

   cancel.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         finish();
         }
      } );

   }//onCreate Ends Here

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The menu save repeats the button's steps without the shake animation, and returns true
         // to mark the item as handled.
         case R.id.save:
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("names", nameValues.getText().toString());
            editor.putString("verbs", verbValues.getText().toString());
            editor.putString("places", placeValues.getText().toString());
            editor.putString("adverbs", adverbValues.getText().toString());
            editor.commit();

            playSound("sounds/5.mp3");

            Toast.makeText(getApplicationContext(), "Settings saved!", Toast.LENGTH_SHORT).show();

            Intent launchIntent = getBaseContext().getPackageManager()
               .getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);

            return true;
         // The Up arrow enabled in setUI arrives here. After finish(), control falls through to
         // the superclass handler.
         case android.R.id.home:
            finish();
            break;
      }
      return super.onOptionsItemSelected( item );
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning true makes the inflated menu show.
      getMenuInflater().inflate( R.menu.preferences, menu );
      return true;
   }

   void initializeUI() {

      actionBar = getSupportActionBar();
      title = findViewById( R.id.title );

      Names = findViewById( R.id.names );
      nameValues = findViewById( R.id.name_values );

      Verbs = findViewById( R.id.verbs );
      verbValues = findViewById( R.id.verb_values );

      Places = findViewById( R.id.places );
      placeValues = findViewById( R.id.place_values );

      Adverbs = findViewById( R.id.adverbs );
      adverbValues = findViewById( R.id.adverb_values );

      save = findViewById( R.id.save );
      cancel = findViewById( R.id.cancel );

   }

   void setUI() {

      // This produces the android.R.id.home clicks handled in onOptionsItemSelected.
      getSupportActionBar().setDisplayHomeAsUpEnabled( true );

      highlightCommas( nameValues );
      highlightCommas( verbValues );
      highlightCommas( placeValues );
      highlightCommas( adverbValues );

   }

   void setTypeface(Typeface font, TextView... params) {
      for (int i = 0; i < params.length; i++) {
         params[i].setTypeface( font );
      }
   }

   void displayAd() {
   }

   /**
    * The path is relative to the assets folder. Any failure while opening or playing releases the
    * player and is otherwise ignored, so saving goes on without sound.
    */
   void playSound(String audio) {

      MediaPlayer mp = new MediaPlayer();
      // Released when the sound ends, as the screen may be gone by then after a save.
      mp.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer player) {
            player.release();
         }
      } );

      // A player created just above is not yet playing, so this stop is skipped on every call as
      // written.
      if (mp.isPlaying()) {
         mp.stop();
      }

      try {
         mp.reset();
         AssetFileDescriptor afd = getAssets().openFd( audio );
         mp.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
         // The descriptor can be closed once setDataSource has returned; prepare then loads the
         // sound synchronously before start.
         afd.close();
         mp.prepare();
         mp.start();
      } catch (Exception e) {
         mp.release();
      }

   }

   // Highlights every comma in the field while keeping the cursor position
   void highlightCommas(EditText editText) {

      editText.addTextChangedListener( new TextWatcher() {
         String lastText = null;

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

            String newText = s.toString();

               // setText below re-enters this method. Once the string equals the one just
               // processed, that nested call skips the rebuild.
               if (!newText.equals( lastText )) {
                  lastText = newText;

                  char[] arr = s.toString().toCharArray();
                  // Rebuilds the field as HTML, with each comma wrapped in a colored font tag and
                  // every other character escaped, so that typed markup stays plain text.
                  String text = "";
                  // Each pass appends to a String, so building the text costs time quadratic in
                  // the field length.
                  for (char c : arr) {
                     String color = null;

                     if (c == ',') {
                        color = "#F629DE";
                     }

                     if (color != null) {
                        text = text + "<font color=\"" + color + "\">" + c + "</font>";
                     } else {
                        text = text + TextUtils.htmlEncode( String.valueOf( c ) );
                     }
                  }

                  // The selection is read before setText, which resets it.
                  int cursorStart = editText.getSelectionStart();
                  int cursorEnd = editText.getSelectionEnd();

                  editText.setText( Html.fromHtml(
                     text ) );
                  int length = editText.length();
                  // The rebuilt text can be shorter than before, so the old positions are clamped.
                  // For example, a cursor at 12 in a 10-character result lands at 10.
                  editText.setSelection( Math.min( cursorStart, length ), Math.min( cursorEnd, length ) );
               }//End If
            }//onTextChanged()

         @Override
         public void afterTextChanged(Editable s) {

         }
      } );
   }

   void animateColors(final TextView... textView)
    {

       // There are eight keyframes, so each of the seven segments takes about 714 ms of the 5000
       // ms cycle. The first and last colors match, so each restart picks up without a jump.
       ValueAnimator colorAnim = ValueAnimator.ofObject( new ArgbEvaluator(),
          Color.rgb(102, 51, 153),
             Color.rgb(191, 85, 236),
             Color.rgb(34, 167, 240),
             Color.rgb(46, 204, 113),
             Color.rgb(247, 202, 24),
             Color.rgb(248, 148, 6),
             Color.rgb(236, 100, 75),
          Color.rgb(102, 51, 153) );
      colorAnim.setDuration( 5000 );
      colorAnim.setRepeatCount( ValueAnimator.INFINITE );

      colorAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

         @Override
         public void onAnimationUpdate(ValueAnimator animator) {

            // The same animated color goes to every view passed in.
            for (int i = 0; i < textView.length; i++) {
             textView[i].setTextColor( (Integer) animator.getAnimatedValue() );
            }
         }

      } );
      colorAnim.start();
      animators.add( colorAnim );

    }

   @Override
   protected void onDestroy() {
      for (ValueAnimator animator : animators) {
         animator.cancel();
      }
      super.onDestroy();
   }
}
