/*
 * Binds a related video to the video_item_rela_video row: cover, author avatar and nickname, play
 * count and title. Tapping the row opens VideoDetailActivity with the video's id and the item
 * itself. Tapping the avatar or nickname opens the author's page when the video has a user.
 */
package com.quadavan.fhvideo.comment.support.provider;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class RelaVideoVP extends BaseItemProvider<MainVideoItem, RelaVideoVP.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.video_item_rela_video;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    public class ViewHolder extends BaseItemProvider.BaseViewHolder<MainVideoItem> {

        SimpleDraweeView coverSdv;
        SimpleDraweeView headSdv;
        TextView readTv;
        TextView titleTv;
        TextView nickTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            coverSdv = findView(R.id.coverSdv);
            headSdv = findView(R.id.headSdv);
            readTv = findView(R.id.readTv);
            titleTv = findView(R.id.titleTv);
            nickTv = findView(R.id.nickTv);

            // Listeners are attached once per holder and read itemValue at tap time, so they
            // follow whichever video the holder was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity_.intent(v.getContext())
                            .aid(itemValue.id)
                            .mainVideoItem(itemValue)
                            .start();
                }
            });

            // One listener serves both the avatar and the nickname, so the two always lead to the
            // same page.
            View.OnClickListener headClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemValue.user != null){
                        AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(itemValue.user.id).start();
                    }
                }
            };
            headSdv.setOnClickListener(headClickListener);
            nickTv.setOnClickListener(headClickListener);
        }

        @Override
        public void toView(MainVideoItem data) {
            coverSdv.setImageURI(data.cover);
            // Without a user, the avatar and nickname are cleared.
            if (data.user != null) {
                headSdv.setImageURI(data.user.head);
                nickTv.setText(data.user.nick);
            } else {
                headSdv.setImageURI((String) null);
                nickTv.setText("");
            }
            // Concatenating with "" turns the values into text, and a null title shows as "null"
            // instead of failing.
            readTv.setText(data.playCount + "");
            titleTv.setText(data.title + "");
        }
    }
}
