/*
 * Shows an image with a shaking animation and two texts, while the action bar color and the text
 * colors cycle endlessly. onCreate enables the up arrow, then initializeUI binds the action bar
 * and views before setUI starts the animations that use them. The shake runs once when the screen
 * opens and again on each tap of the image. The endless animators are registered so that onDestroy
 * can cancel them, and the up arrow finishes the screen.
 */
package funny.sentence.maker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class QRCodeActivity extends AppCompatActivity
{
    ImageView iv;
    TextView tv, tv2;
    Animation milkshake;
    ActionBar actionBar;
    // The endless animators started here, cancelled in onDestroy so that none outlives the screen.
    List<ValueAnimator> animators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_lay);

        //Adding home button to go back to MyActivity
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initializeUI();
        setUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Finishing returns to the activity underneath; the item is still passed to the
        // superclass.
        if( id == android.R.id.home) finish();//Go back
        return super.onOptionsItemSelected(item);
    }

    void initializeUI()
    {
        //For animations
        actionBar = getSupportActionBar();
        iv = findViewById(R.id.iv);
        tv = findViewById(R.id.tv);
        tv2 = findViewById(R.id.tv2);
    }

    void setUI()
    {
        // Loaded once and reused: it runs here on open and again on each tap of the image.
        milkshake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.milkshake);
        iv.startAnimation(milkshake);

        //Color animation toolbar
        ValueAnimator toolbarColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.rgb(0, 213, 155), Color.rgb(0, 210, 215));
        // 5000 ms one way, reversing forever between the two greens.
        toolbarColorAnimator.setDuration(5000);
        toolbarColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        toolbarColorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toolbarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // The action bar accepts a drawable rather than a color, so a new ColorDrawable is
                // made on each frame.
                actionBar.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
            }
        });
        toolbarColorAnimator.start();
        animators.add(toolbarColorAnimator);

        //Colors
        animateColors(tv, tv2);

        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iv.startAnimation(milkshake);
            }
        });
    }

    void animateColors(final TextView... textViews)
    {
        // Fades from transparent to opaque gray and back; this one animator drives every view
        // passed in, so they change in lockstep.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(0, 0, 0, 0), Color.argb(255, 100, 100, 100));
        valueAnimator.setDuration(5000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                for(int i = 0; i < textViews.length; i++)
                    textViews[i].setTextColor((int) valueAnimator.getAnimatedValue());
            }
        });

        valueAnimator.start();
        animators.add(valueAnimator);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the endless animators so that no update reaches the views after the screen is
        // destroyed.
        for(ValueAnimator animator : animators)
            animator.cancel();
        super.onDestroy();
    }
}
