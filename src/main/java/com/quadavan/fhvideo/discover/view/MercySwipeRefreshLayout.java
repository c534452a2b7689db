/*
 * A swipe-to-refresh layout that stops claiming a drag once it moves more sideways than up or
 * down, so its child keeps sideways gestures.
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MercySwipeRefreshLayout extends SwipeRefreshLayout {

    public MercySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MercySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PointF lastTouch = new PointF();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from the down point. A move of
                // 12 pixels across and 5 down returns false, while equal deltas fall through to
                // the normal refresh check.
                float deltaX = Math.abs(ev.getX() - lastTouch.x);
                float deltaY = Math.abs(ev.getY() - lastTouch.y);
                lastTouch.set(ev.getX(), ev.getY());
                if (deltaX > deltaY)
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
