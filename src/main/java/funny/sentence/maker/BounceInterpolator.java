package funny.sentence.maker;

import android.view.animation.Interpolator;

//Damped oscillation interpolator for a bouncing animation

class BounceInterpolator implements Interpolator
{
    /**
     * Decay time of the bounce: larger values make it settle more slowly.
     */
    double decayTime = 1;
    double frequency = 10;

    BounceInterpolator(double decayTime, double frequency)
    {
        this.decayTime = decayTime;
        this.frequency = frequency;
    }

    public float getInterpolation(float time)
    {
        // 1 - e^(-t/decayTime)·cos(frequency·t): gives 0 at t = 0 and settles toward 1 as the
        // swing dies out.
        return (float) (-1 * Math.pow(Math.E, -time/ decayTime) * Math.cos(frequency * time) + 1);
    }
}
