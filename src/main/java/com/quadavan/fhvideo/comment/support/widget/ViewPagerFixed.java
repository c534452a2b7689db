package com.quadavan.fhvideo.comment.support.widget;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

// Swallows exceptions thrown by ViewPager's touch handling.
public class ViewPagerFixed extends ViewPager {
    /**
     * Returning false after a caught exception reports the event as unhandled rather than crashing
     * the app.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Usable only by subclasses; it passes no Context to ViewPager.
     */
    protected ViewPagerFixed() {
        super(null);
    }
}
