/*
 * Creates card holders for video items from the video_item_index layout, and adds the
 * tap-to-open-detail behaviour only when built with useDefaultClick set to true.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class VideoViewProvider extends BaseItemProvider<MainVideoItem, VideoViewHolder> {
    /**
     * Stays false when the no-argument constructor is used, so those cards do not respond to taps
     * on the whole card.
     */
    private boolean useDefaultClick;

    public VideoViewProvider() {
    }

    public VideoViewProvider(boolean useDefaultClick) {
        this.useDefaultClick = useDefaultClick;
    }

    @Override
    public int resId() {
        return R.layout.video_item_index;
    }

    @Override
    protected VideoViewHolder newInstance(View root) {
        VideoViewHolder viewHolder = new VideoViewHolder(root);
        if (useDefaultClick) viewHolder.setClick();
        return viewHolder;
    }
}
