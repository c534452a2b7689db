/*
 * Binds MessageItem rows inflated from msg_item_reply, showing the sender's avatar and nickname,
 * the time, and two text fields. initView looks up the views and sets the click listeners once per
 * holder, and toView fills the views for each bound item. Tapping the row opens
 * VideoDetailActivity_ at the comment given by cid within aid. Tapping the avatar opens
 * AuthorCreationActivity_ for the sender when userHeadInfo is present.
 */
package com.quadavan.fhvideo.message.support.provider;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.message.db.remote.MessageItem;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.library.util.CountFormatter;

public class MsgReplyVP extends BaseItemProvider {

    @Override
    public int resId() {
        return R.layout.msg_item_reply;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    /**
     * Static, so holders keep no reference to the provider.
     */
    public static class ViewHolder extends BaseViewHolder<MessageItem> {

        SimpleDraweeView headSdv;
        TextView nickTv;
        TextView timeTv;
        TextView replyTv;
        TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            headSdv = findView(R.id.headSdv);
            nickTv = findView(R.id.nickTv);
            contentTv = findView(R.id.contentTv);
            replyTv = findView(R.id.replyTv);
            timeTv = findView(R.id.timeTv);

            // Both listeners read itemValue when clicked, not when created, so they follow
            // whichever item is bound at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity_.intent(v.getContext())
                            .toComment(true)
                            .toCommentDetailId(itemValue.cid)
                            .aid(itemValue.aid)
                            .start();
                }
            });
            headSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar taps do nothing when the item has no userHeadInfo.
                    if (itemValue.userHeadInfo != null)
                        AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(itemValue.userHeadInfo.id).start();
                }
            });
        }

        @Override
        public void toView(MessageItem data) {
            // The avatar and nickname are set only when userHeadInfo is present; otherwise they
            // are cleared.
            if (data.userHeadInfo != null) {
                headSdv.setImageURI(data.userHeadInfo.head);
                nickTv.setText(String.valueOf(data.userHeadInfo.nick));
            } else {
                // The String cast selects the setImageURI(String) overload, which clears any image
                // left by an earlier binding of this holder.
                headSdv.setImageURI((String) null);
                nickTv.setText("");
            }
            timeTv.setText(CountFormatter.formatTime(data.createTime));
            replyTv.setText(String.valueOf(data.content));
            contentTv.setText(String.valueOf(data.text));

        }
    }

}
