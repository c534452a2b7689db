/*
 * Supplies the video row layout and builds a VideoItemHolder for each new row view. It calls
 * setClick on the holder only when built with useDefaultClick true; the no-argument form leaves
 * that flag false.
 */
package com.quadavan.fhvideo.discover.provider;

import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class VideoItemProvider extends BaseItemProvider<MainVideoItem, VideoItemHolder> {

    private boolean useDefaultClick;

    public VideoItemProvider() {
    }

    public VideoItemProvider(boolean useDefaultClick) {
        this.useDefaultClick = useDefaultClick;
    }

    @Override
    public int resId() {
        return R.layout.video_item_index;
    }

    @Override
    protected VideoItemHolder newInstance(View root) {
        VideoItemHolder viewHolder = new VideoItemHolder(root);
        if (useDefaultClick) {
            viewHolder.setClick();
        }
        return viewHolder;
    }

}
