/*
 * Comment row variant for a detail screen. It has a white background, and tapping the row always
 * opens a reply instead of checking for replies. Its like toggle also posts a ZanEvent with the
 * comment's id, so matching visible rows in VideoRelaFragment toggle too.
 */
package com.quadavan.fhvideo.comment.support.provider;

import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.event.ZanEvent;

import de.greenrobot.event.EventBus;

public class CommentDetailVP extends CommentVP<Comment, CommentVP.ViewHolder<Comment>> {

    @Override
    protected CommentVP.ViewHolder<Comment> newInstance(View root) {
        return new DetailViewHolder(root);
    }

    class DetailViewHolder extends CommentVP.ViewHolder<Comment> {

        public DetailViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }

        @Override
        public void toView(Comment data) {
            super.toView(data);
        }

        @Override
        public void mainClick() {
            toReply();
        }

        @Override
        public void onZan() {
            super.onZan();
            EventBus.getDefault().post(new ZanEvent(itemValue.id));
        }
    }
}
