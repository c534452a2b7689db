// Stand-in for the unserved SimpleCropView library's animator listener (the tree's ValueAnimatorV14
// and ValueAnimatorV8 call it): a() started, a(float) progress 0..1, b() finished.
package com.isseiaoki.simplecropview.animation;

public interface SimpleValueAnimatorListener {

    void a();

    void a(float factor);

    void b();
}
