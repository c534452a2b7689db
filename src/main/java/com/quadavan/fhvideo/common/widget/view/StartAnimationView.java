/*
 * A full-window white overlay with a centered logo that waits, fades out and detaches itself.
 * Building it only lays out the view; the timing starts in onAttachedToWindow, so the fade runs
 * only once a caller adds the view to a parent.
 */
package com.quadavan.fhvideo.common.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadavan.fhvideo.R;

/**
 * The splash overlay: covers the window with the app logo, then fades out and removes itself.
 * Touches do not reach the screen below while it shows.
 */
public class StartAnimationView extends FrameLayout {

    private static final long SHOW_MILLIS = 1500;
    private static final long FADE_MILLIS = 500;

    public StartAnimationView(Activity activity) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        ImageView logo = new ImageView(activity);
        logo.setImageResource(R.mipmap.app_logo);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The total lifetime is SHOW_MILLIS plus FADE_MILLIS: 1500 ms fully shown, then 500 ms
        // fading, so the view leaves its parent about 2000 ms after it is attached.
        animate().alpha(0f).setStartDelay(SHOW_MILLIS).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The parent check keeps the end action harmless if the view was already detached
                // before the fade finished.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(StartAnimationView.this);
                }
            }
        });
    }
}
