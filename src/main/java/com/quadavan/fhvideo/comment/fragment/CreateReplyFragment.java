/*
 * Reply editor for a comment, which can also address a particular user through replyUserId. The
 * draft key depends on that id: when it is zero or less the draft belongs to the comment,
 * otherwise to the user. submitReply sends the video id, comment id, text and user id; success
 * marks the post as done, broadcasts an AddReplyEvent carrying the comment id and closes the
 * sheet. onDestroyView then clears or saves the draft under the same key getDraft used.
 */
package com.quadavan.fhvideo.comment.fragment;

import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.comment.event.AddReplyEvent;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;

import de.greenrobot.event.EventBus;

public class CreateReplyFragment extends BaseFastCommentFragment {

    long replyUserId;
    long commentId;
    long aid;

    @Override
    public CommentDraft getDraft() {
        // Example: replyUserId 0 with commentId 42 reads the reply draft for 42; replyUserId 7
        // reads the user draft for 7 whatever the comment id.
        if (replyUserId <= 0) {
            return draftDb.getDraft(commentId, CommentDraft.TYPE_REPLY);
        } else {
            return draftDb.getDraft(replyUserId, CommentDraft.TYPE_USER);
        }
    }

    void submitReply() {
        // Submit is disabled and a progress dialog shown until onEnd undoes both.
        submitView.setEnabled(false);
        showLoading("发表中...");
        BaseResponseDataSubscriber<String> subscriber = new BaseResponseDataSubscriber<String>() {
            @Override
            public void onDataResponse(String data) {
                onSubmitSuccess(data);
            }

            @Override
            public void onEnd() {
                hideLoading();
                submitView.setEnabled(true);
            }

            public void onSubmitSuccess(String result) {
                // Set before closing so that onDestroyView clears the draft rather than saving the
                // sent text.
                submitted = true;
                AddReplyEvent addReplyEvent = new AddReplyEvent();
                // The event carries the id of the comment that was replied to.
                addReplyEvent.replyId = commentId;
                EventBus.getDefault().post(addReplyEvent);
                closeFragment();
            }
        };
        addSubscription(subscriber);
        apiProvider.getService()
                .addReply(aid, commentId, inputEditText.getText().toString(), replyUserId)
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (submitted) {
            // The key choice mirrors getDraft, so a draft saved here is the one loaded the next
            // time the same comment or user is replied to.
            if (replyUserId <= 0) {
                draftDb.clearDraft(commentId, CommentDraft.TYPE_REPLY);
            } else {
                draftDb.clearDraft(replyUserId, CommentDraft.TYPE_USER);
            }
        } else {
            if (replyUserId <= 0) {
                draftDb.setDraft(commentId, CommentDraft.TYPE_REPLY, inputEditText.getText().toString());
            } else {
                draftDb.setDraft(replyUserId, CommentDraft.TYPE_USER, inputEditText.getText().toString());
            }
        }
    }
}
