/*
 * Shows video items in the video_item_state layout, using the standard card binding plus a review
 * state. The state holder first runs the base toView, then turns off opening the author screen and
 * shows either the play count or a review icon and label. When isMine is true, the del button is
 * always visible.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class VideoViewStateProvider extends BaseItemProvider<MainVideoItem, VideoViewHolder> {
    /**
     * When true, del is shown for every item, overriding the canDislike choice made by the base
     * toView.
     */
    private boolean isMine;

    public VideoViewStateProvider(boolean isMine) {
        this.isMine = isMine;
    }

    @Override
    public int resId() {
        return R.layout.video_item_state;
    }

    @Override
    protected StateViewHolder newInstance(View root) {
        return new StateViewHolder(root);
    }

    private class StateViewHolder extends VideoViewHolder {
        TextView stateTxt;
        ImageView state;
        StateViewHolder(View itemView) {
            super(itemView);
            // These views are looked up in the constructor, in addition to the ones the base
            // holder finds in initView.
            stateTxt = itemView.findViewById(R.id.stateTxt);
            state = itemView.findViewById(R.id.state);
        }

        @Override
        public void toView(MainVideoItem data) {
            super.toView(data);

            // The base toView added author-screen listeners, and these cards remove them.
            head.setOnClickListener(null);
            nick.setOnClickListener(null);

            // An audit of 1 shows the play count. An audit of 0 shows the "reviewing" icon and
            // text, and any other value shows the "failed" ones.
            if(data.audit == 1){
                state.setVisibility(View.INVISIBLE);
                stateTxt.setVisibility(View.INVISIBLE);
                read.setVisibility(View.VISIBLE);
            } else {
                read.setVisibility(View.INVISIBLE);
                state.setVisibility(View.VISIBLE);
                stateTxt.setVisibility(View.VISIBLE);
                state.setImageResource( data.audit == 0 ? R.mipmap.fanhe_icon_video_auditing : R.mipmap.fanhe_icon_video_failed);
                stateTxt.setText(data.audit == 0 ? "审核中" : "安全审核不通过");

                //无封面时显示灰色占位图
                if(TextUtils.isEmpty(data.cover)){
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(itemView.getResources());
                    cover.setHierarchy(builder.setPlaceholderImage(android.R.color.darker_gray).build());
                }
            }

            if (isMine) {
                del.setVisibility(View.VISIBLE);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                del.setVisibility(View.GONE);
            }

        }

    }

}
