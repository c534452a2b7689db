// Stand-in for the unserved SimpleCropView library's animator listener, which the tree's
// ValueAnimatorV14 and ValueAnimatorV8 call: progress runs from 0 to 1.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimatorListener {

    void onAnimationStarted();

    void onAnimationUpdated(float factor);

    void onAnimationFinished();
}
