/*
 * Wraps one ValueAnimator that runs from 0 to 1 and exposes it through SimpleValueAnimator. The
 * constructor registers the instance as both lifecycle and update listener, so the animator's
 * callbacks arrive in the methods below, which forward start, finish and each frame's fraction to
 * one SimpleValueAnimatorListener. Only one listener is held at a time; adding another replaces
 * it.
 */
package com.isseiaoki.simplecropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimatorV14 implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
        SimpleValueAnimator {

    private ValueAnimator animator;
    /**
     * The no-op default means callbacks never need a null check; adding null keeps the current
     * listener.
     */
    private SimpleValueAnimatorListener listener = new SimpleValueAnimatorListener() {
        @Override
        public void onAnimationStarted() {
        }

        @Override
        public void onAnimationFinished() {
        }

        @Override
        public void onAnimationUpdated(float factor) {
        }
    };

    public ValueAnimatorV14(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        // Registering this object is what routes start, end and cancel into the methods below.
        animator.addListener(this);
        animator.addUpdateListener(this);
        // A null interpolator makes ValueAnimator fall back to linear timing.
        animator.setInterpolator(interpolator);
    }

    @Override
    public void startAnimation(long duration) {
        // Negative durations fall back to 150 ms, while zero is kept as is.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(150);
        }
        // The duration is set on every start, so each call can use a different length.
        animator.start();
    }

    @Override
    public void cancelAnimation() {
        animator.cancel();
    }

    @Override
    public void addAnimatorListener(SimpleValueAnimatorListener animatorListener) {
        if (animatorListener != null) {
            listener = animatorListener;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Starts, finishes and updates all go to the single listener currently held.
        listener.onAnimationStarted();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.onAnimationFinished();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A running ValueAnimator also calls onAnimationEnd after a cancel, so onAnimationFinished
        // runs twice in that case.
        listener.onAnimationFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated fraction is forwarded, so each frame reports how far the run has
        // progressed.
        listener.onAnimationUpdated(valueAnimator.getAnimatedFraction());
    }
}
