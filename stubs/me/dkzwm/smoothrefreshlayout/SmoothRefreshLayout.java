// Stand-in for the unserved SmoothRefreshLayout library (me.dkzwm.smoothrefreshlayout, 1.4.0 names):
// a FrameLayout around one content view that refreshes when the content is pulled down past the
// header's height, and loads more when pulled up past the footer's, with the members the tree calls.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.dkzwm.smoothrefreshlayout.extra.ClassicRefreshView;

public class SmoothRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        /**
         * isRefresh is true for a pull-down refresh and false for a pull-up load-more.
         */
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete(boolean isSuccessful);
    }

    private final int touchSlop;
    private boolean disableRefresh;
    private boolean disableLoadMore = true;
    private boolean keepRefreshView;
    private ClassicRefreshView headerView;
    private ClassicRefreshView footerView;
    private OnRefreshListener onRefreshListener;

    private float downY;
    private boolean dragging;
    /** Positive while pulled down, negative while pulled up. */
    private float offset;
    private boolean busy;
    private boolean busyRefresh;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /**
     * Keeps the header or footer on screen while the refresh or load-more runs.
     */
    public void setEnableKeepRefreshView(boolean enable) {
        keepRefreshView = enable;
    }

    public void setHeaderView(ClassicRefreshView header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.setVisibility(INVISIBLE);
    }

    public void setFooterView(ClassicRefreshView footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        footer.setVisibility(INVISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Starts a refresh as if the content had been pulled down.
     */
    public void autoRefresh() {
        if (!disableRefresh && !busy) {
            begin(true);
        }
    }

    public void refreshComplete() {
        refreshComplete(true);
    }

    /**
     * Ends the running refresh or load-more and moves the content back.
     */
    public void refreshComplete(boolean isSuccessful) {
        boolean wasBusy = busy;
        busy = false;
        ClassicRefreshView view = busyRefresh ? headerView : footerView;
        if (wasBusy && view != null) {
            view.onComplete(isSuccessful);
        }
        moveTo(0);
        if (wasBusy && onRefreshListener != null) {
            onRefreshListener.onRefreshComplete(isSuccessful);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContentView();
        if (!isEnabled() || busy || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && !disableRefresh && !content.canScrollVertically(-1)
                        || dy < -touchSlop && !disableLoadMore && !content.canScrollVertically(1)) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = (event.getY() - downY) / 2;
                ClassicRefreshView view = pulled > 0 ? headerView : footerView;
                if ((pulled > 0 && disableRefresh) || (pulled < 0 && disableLoadMore)) {
                    pulled = 0;
                }
                moveTo(pulled);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                    view.onPull(Math.abs(pulled) >= triggerDistance(view));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean down = offset > 0;
                if (offset != 0 && Math.abs(offset) >= triggerDistance(down ? headerView : footerView)) {
                    begin(down);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private float triggerDistance(View view) {
        int height = view != null ? view.getHeight() : 0;
        return height > 0 ? height : 64 * getResources().getDisplayMetrics().density;
    }

    private void begin(boolean isRefresh) {
        busy = true;
        busyRefresh = isRefresh;
        ClassicRefreshView view = isRefresh ? headerView : footerView;
        if (view != null) {
            view.setVisibility(VISIBLE);
            view.onRefreshing();
        }
        moveTo(keepRefreshView && view != null ? (isRefresh ? 1 : -1) * view.getHeight() : 0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshBegin(isRefresh);
        }
    }

    /**
     * Sets the content's offset at once, with no animation, where SmoothRefreshLayout scrolls the
     * content smoothly to its new position.
     */
    private void moveTo(float newOffset) {
        offset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (offset == 0 && !busy) {
            if (headerView != null) {
                headerView.setVisibility(INVISIBLE);
            }
            if (footerView != null) {
                footerView.setVisibility(INVISIBLE);
            }
        }
    }
}
