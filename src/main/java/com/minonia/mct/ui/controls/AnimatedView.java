/*
 * An ImageView that spins endlessly about its centre at a set speed between start and stop.
 */
package com.minonia.mct.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns round its centre while the transfer runs.
 */
public class AnimatedView extends ImageView {

    private long duration = 1000;

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds of one turn.
     */
    public void setDuration(int duration) {
        // Read only when start builds a rotation, so a change does not affect one already running.
        this.duration = duration;
    }

    public void start() {
        // A running rotation is left alone; after stop clears it, start builds a new one.
        if (getAnimation() == null) {
            RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(duration);
            rotation.setRepeatCount(Animation.INFINITE);
            // Linear timing keeps the speed even, so repeated turns join without slowing at each
            // end.
            rotation.setInterpolator(new LinearInterpolator());
            startAnimation(rotation);
        }
    }

    public void stop() {
        clearAnimation();
    }
}
