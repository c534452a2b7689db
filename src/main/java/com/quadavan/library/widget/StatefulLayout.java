/*
 * Switches a FrameLayout between its own children, a progress bar and an empty view by setting
 * each child's visibility. The progress bar and the default empty text are made on first use and
 * added as extra children. setState then treats every child that is neither of them as content. A
 * replacement empty view takes over the old one's place, text and visibility.
 */
package com.quadavan.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of three states: its own children (content), a centred progress (loading) or an
 * empty view (by default a centred text).
 */
public class StatefulLayout extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;

    private View loadingView;
    private View emptyView;
    private TextView emptyTextView;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        setState(STATE_LOADING, false);
    }

    public void showEmpty() {
        setState(STATE_EMPTY, false);
    }

    public void showContent() {
        setState(STATE_CONTENT, false);
    }

    /**
     * Text of the empty view: the default one, or the android.R.id.text1 text of one that replaced it.
     */
    public void setEmptyText(String text) {
        // Creates the default empty view if none exists yet, so text set before the first
        // showEmpty is kept.
        getEmptyView();
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    /**
     * Replaces the empty view, keeping the current state; its android.R.id.text1 shows the text set before.
     */
    public void setEmptyView(View view) {
        // Visibility and text are read from the old view before it is removed, so the replacement
        // shows the same state and text. A view without android.R.id.text1 loses the text.
        boolean shown = emptyView != null && emptyView.getVisibility() == VISIBLE;
        if (emptyView != null) {
            removeView(emptyView);
        }
        CharSequence text = emptyTextView != null ? emptyTextView.getText() : null;
        emptyTextView = view.findViewById(android.R.id.text1);
        if (emptyTextView != null && text != null) {
            emptyTextView.setText(text);
        }
        emptyView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * One of STATE_CONTENT, STATE_EMPTY, STATE_LOADING; animate fades the shown view in.
     */
    public void setState(int state, boolean animate) {
        // Any state other than loading or empty, STATE_CONTENT included, leaves stateView null and
        // shows the content.
        View stateView = null;
        if (state == STATE_LOADING) {
            // The view is created and added before the loop, so the loop also sets the new child's
            // visibility.
            stateView = getLoadingView();
        } else if (state == STATE_EMPTY) {
            stateView = getEmptyView();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == loadingView || child == emptyView;
            boolean visible = stateView == null ? !isStateView : child == stateView;
            child.setVisibility(visible ? VISIBLE : GONE);
            // Every child made visible fades in from alpha 0 over 200 ms, and that includes
            // several content children at once.
            if (visible && animate) {
                child.setAlpha(0F);
                child.animate().alpha(1F).setDuration(200).start();
            }
        }
    }

    private View getLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return loadingView;
    }

    private View getEmptyView() {
        if (emptyView == null) {
            emptyTextView = new TextView(getContext());
            emptyTextView.setGravity(Gravity.CENTER);
            emptyView = emptyTextView;
            addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Starts hidden so that creating it from setEmptyText doesn't show it.
            emptyView.setVisibility(GONE);
        }
        return emptyView;
    }
}
