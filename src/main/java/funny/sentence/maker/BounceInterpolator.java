package funny.sentence.maker;

import android.view.animation.Interpolator;

//Damped oscillation interpolator for a bouncing animation

class BounceInterpolator implements Interpolator
{
    /**
     * Decay time of the bounce: larger values make it settle more slowly.
     */
    double amplitude = 1;
    double frequency = 10;

    BounceInterpolator(double amplitude, double frequency)
    {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    public float getInterpolation(float time)
    {
        // 1 - e^(-t/amplitude)·cos(frequency·t): gives 0 at t = 0 and settles toward 1 as the
        // swing dies out.
        return (float) (-1 * Math.pow(Math.E, -time/ amplitude) * Math.cos(frequency * time) + 1);
    }
}
