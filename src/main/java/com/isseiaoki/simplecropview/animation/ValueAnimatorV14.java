package com.isseiaoki.simplecropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimatorV14 implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
        SimpleValueAnimator {

    private ValueAnimator a;
    /**
     * The no-op default means callbacks never need a null check, and a(null) keeps the current
     * listener.
     */
    private SimpleValueAnimatorListener b = new SimpleValueAnimatorListener() {
        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void a(float factor) {
        }
    };

    public ValueAnimatorV14(Interpolator interpolator) {
        a = ValueAnimator.ofFloat(0, 1);
        a.addListener(this);
        a.addUpdateListener(this);
        a.setInterpolator(interpolator);
    }

    @Override
    public void a(long duration) {
        // Negative durations fall back to 150 ms, while zero is kept as is.
        if (duration >= 0) {
            a.setDuration(duration);
        } else {
            a.setDuration(150);
        }
        a.start();
    }

    @Override
    public void a() {
        a.cancel();
    }

    @Override
    public void a(SimpleValueAnimatorListener animatorListener) {
        if (animatorListener != null) {
            b = animatorListener;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        b.a();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        b.b();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A running ValueAnimator also calls onAnimationEnd after a cancel, so b() runs twice in
        // that case.
        b.b();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        b.a(valueAnimator.getAnimatedFraction());
    }
}
