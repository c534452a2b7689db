// Stand-in for the unserved SimpleCropView library's animator interface, which the tree's
// ValueAnimatorV14 and ValueAnimatorV8 implement.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimator {

    void startAnimation(long duration);

    void cancelAnimation();

    void addAnimatorListener(SimpleValueAnimatorListener animatorListener);
}
