/*
 * Overrides the player's state hook and passes only the end-of-playback state on to one optional
 * listener; every other state change produces no callback from this class.
 */
package com.quadavan.fhvideo.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plain player for local files that tells its listener when playback reaches the end.
 */
public class SimpleVideoPlayer extends StandardGSYVideoPlayer {

    private OnAutoCompleteListener autoCompleteListener;

    public SimpleVideoPlayer(Context context) {
        super(context);
    }

    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoCompleteListener(OnAutoCompleteListener autoCompleteListener) {
        this.autoCompleteListener = autoCompleteListener;
    }

    @Override
    protected void onStateChanged(int state) {
        // The listener may be unset; with none set, reaching the end does nothing here.
        if (state == CURRENT_STATE_AUTO_COMPLETE && autoCompleteListener != null) {
            autoCompleteListener.onAutoComplete();
        }
    }

    public interface OnAutoCompleteListener {
        void onAutoComplete();
    }
}
