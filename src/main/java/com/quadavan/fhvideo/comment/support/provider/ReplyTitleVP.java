/*
 * Renders a String item as a heading with the comment_item_reply_title layout; it is the
 * reply-section counterpart of CommentTitleVP.
 */
package com.quadavan.fhvideo.comment.support.provider;

import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;

public class ReplyTitleVP extends BaseItemProvider<String, ReplyTitleVP.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.comment_item_reply_title;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    public class ViewHolder extends BaseItemProvider.BaseViewHolder<String> {

        TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            titleTv = findView(R.id.titleTv);
        }

        @Override
        public void toView(String data) {
            // Because the title is concatenated with "", a null title shows as the text "null".
            titleTv.setText(data + "");
        }
    }
}
