/*
 * Shows a timed welcome screen. Three text views pulse between two colors, the action bar cycles
 * through blue and red, and the other views slide in from either side. The screen closes itself
 * after 7000 ms through the handler, or sooner when the layout is tapped. The color animators and
 * the pending close are cancelled in onDestroy.
 */
package funny.sentence.maker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

   ActionBar actionBar;
   ImageView icon;
   TextView appName;
   TextView text;
   TextView tagLine;
   TextView version;
   TextView copyright;
   LinearLayout linearLayout;
   // The endless animators started here, and the 7000 ms close; onDestroy stops both, so neither
   // outlives the screen.
   List<ValueAnimator> animators = new ArrayList<>();
   /**
    * A Handler built while the activity is being created is bound to the main thread's looper, so
    * the delayed finish runs on the UI thread.
    */
   Handler handler = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.welcome_lay );
      initializeUI();
      setUI();
      version.setText("Version: 6.7");
   }

   void initializeUI() {
      actionBar = getSupportActionBar();
      linearLayout = findViewById( R.id.linearLayout );
      tagLine = findViewById( R.id.tagLine );
      text = findViewById( R.id.text );
      appName = findViewById( R.id.title );
      icon = findViewById( R.id.icon );
      version = findViewById( R.id.version );
      copyright = findViewById( R.id.copyright );
   }

   void setUI() {
      // The same two colors drive three separate animators. They start together here and so pulse
      // in step.
      int tagLineColors[] = {Color.rgb(0, 215, 255), Color.rgb(128, 60, 255)};
      animateTextViewColor( appName,  tagLineColors );
      animateTextViewColor( tagLine,  tagLineColors );
      animateTextViewColor( version,  tagLineColors );

      // The repeated red keyframe splits the 5000 ms cycle into three segments of about 1667 ms,
      // and the bar holds red for the middle one. Matching end colors let each repeat start
      // without a jump.
      ValueAnimator colorAnim = ValueAnimator.ofObject( new ArgbEvaluator(), Color.rgb( 40, 5, 255 ),
         Color.rgb( 250, 10, 50 ), Color.rgb( 250, 10, 50 ), Color.rgb( 40, 5, 255 ) );
      colorAnim.setDuration( 5000 );
      colorAnim.setRepeatCount( ValueAnimator.INFINITE );
      colorAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

         @Override
         public void onAnimationUpdate(ValueAnimator valueAnimator) {
            actionBar.setBackgroundDrawable( new ColorDrawable( (Integer) valueAnimator.getAnimatedValue() ) );
         }

      } );
      colorAnim.start();
      animators.add( colorAnim );

      Animation FadeInAndSlideFromRight = AnimationUtils.loadAnimation( this, R.anim.fade_in_and_slide_from_right );
      Animation FadeInAndSlideFromLeft = AnimationUtils.loadAnimation( this, R.anim.fade_in_and_slide_from_left );

      // The two loaded animations are each shared by several views, so the views in each group
      // move in step.
      text.startAnimation( FadeInAndSlideFromLeft );
      appName.startAnimation( FadeInAndSlideFromLeft );
      tagLine.startAnimation( FadeInAndSlideFromRight );
      icon.startAnimation( FadeInAndSlideFromLeft );
      version.startAnimation( FadeInAndSlideFromRight );


      copyright.startAnimation( FadeInAndSlideFromLeft );

      // Tapping the layout closes the screen before the timer does. The pending close is then
      // dropped in onDestroy.
      linearLayout.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            finish();
         }
      } );

      handler.postDelayed( new Runnable() {
         @Override
         public void run() {
            finish();
         }
      }, 7000 );

   }


   void animateTextViewColor(final TextView textView, int... params) {
      // ofArgb blends the colors channel by channel. With REVERSE and two colors, each sweep takes
      // 2500 ms one way and 2500 ms back.
      ValueAnimator colorAnim = ValueAnimator.ofArgb( params );
      colorAnim.setDuration( 2500 );
      colorAnim.setRepeatCount( ValueAnimator.INFINITE );
      colorAnim.setRepeatMode( ValueAnimator.REVERSE );

      colorAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
         public void onAnimationUpdate(ValueAnimator animator) {
            textView.setTextColor( (Integer) animator.getAnimatedValue() );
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
      handler.removeCallbacksAndMessages( null );
      super.onDestroy();
   }

}
