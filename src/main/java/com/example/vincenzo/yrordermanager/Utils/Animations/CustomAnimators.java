/*
 * Starts a bouncing vertical translation on a view, moving it from -13 to 13 pixels with a bounce
 * interpolator after a 400 ms delay. One overload fixes one-second cycles, and the other takes the
 * duration and repeat count from the caller.
 */
package com.example.vincenzo.yrordermanager.Utils.Animations;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public final class CustomAnimators {

    public static void bounceAnimator (View plusButtonImage)
    {
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(plusButtonImage, "translationY", -13f, 13f);
        objAnim.setDuration(1000);
        objAnim.setStartDelay(400);
        objAnim.setInterpolator(new BounceInterpolator());
        // The repeat count excludes the first run, so the view bounces five times in all.
        objAnim.setRepeatCount(4);
        objAnim.start();
    }

    public static void bounceAnimator (View button, long duration, int repetitions){

        ObjectAnimator objAnim = ObjectAnimator.ofFloat(button, "translationY", -13f, 13f);
        objAnim.setDuration(duration);
        objAnim.setStartDelay(400);
        objAnim.setInterpolator(new BounceInterpolator());
        objAnim.setRepeatCount(repetitions);
        objAnim.start();
    }


}
