// Stand-in for the unserved SimpleCropView library's animator interface (the tree's ValueAnimatorV14
// and ValueAnimatorV8 implement it): a(long) starts, a() cancels, a(listener) sets the listener.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimator {

    void a(long duration);

    void a();

    void a(SimpleValueAnimatorListener animatorListener);
}
