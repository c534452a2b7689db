/*
 * Posts a reply under a comment and keeps an unsent reply draft. The draft belongs either to the
 * comment or to the user being replied to, chosen by whether replyUserId is positive. getDraft and
 * onDestroy make that same choice. A successful post marks the screen as submitted, broadcasts
 * AddReplyEvent carrying commentId and closes the screen.
 */
package com.quadavan.fhvideo.comment.activity;

import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.comment.event.AddReplyEvent;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;

import de.greenrobot.event.EventBus;

public class CreateReplyActivity extends BaseFastCommentActivity {

    long replyUserId;

    long commentId;

    long aid;

    // without a reply target the draft belongs to the comment, else to the replied user
    @Override
    public CommentDraft getDraft() {
        // Example: replyUserId 0 and commentId 55 load the draft (55, TYPE_REPLY); replyUserId 9
        // loads (9, TYPE_USER) for any comment.
        CommentDraft commentDraft;
        if(replyUserId <= 0) {
            commentDraft = draftDbUtils.getDraft(commentId, CommentDraft.TYPE_REPLY);
        } else {
            commentDraft = draftDbUtils.getDraft(replyUserId, CommentDraft.TYPE_USER);
        }
        return commentDraft;
    }

    void submitTv() {

        submitView.setEnabled(false);
        // Submit stays disabled while the request runs, and onEnd re-enables it.
        showProgressDialog("发表中...");

        BaseResponseDataSubscriber<String> subscriber = new BaseResponseDataSubscriber<String>() {
            @Override
            public void onDataResponse(String data) {
                onSubmitSuccess(data);
            }

            @Override
            public void onEnd() {
                dismissProgressDialog();
                submitView.setEnabled(true);
            }

            public void onSubmitSuccess(String data) {
                submitted = true;
               AddReplyEvent addReplyEvent = new AddReplyEvent();
                // replyId is set from commentId, so listeners learn which comment gained a reply
                // rather than the new reply's own id.
                addReplyEvent.replyId = commentId;
                EventBus.getDefault().post(addReplyEvent);
                onBackPressed();
            }
        };
        addSubscription(subscriber);
        // replyUserId is sent as it is, including 0 when no user is being replied to.
        serviceProvider.getService().addReply(aid, commentId, inputEt.getText().toString(), replyUserId).subscribe(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This uses the same key choice as getDraft, so a saved draft is found again the next time
        // this target is opened.
        if(submitted) {
            if(replyUserId <= 0)
                draftDbUtils.clearDraft(commentId, CommentDraft.TYPE_REPLY);
            else
                draftDbUtils.clearDraft(replyUserId, CommentDraft.TYPE_USER);
        } else {
            if(replyUserId <= 0)
                draftDbUtils.setDraft(commentId, CommentDraft.TYPE_REPLY, inputEt.getText().toString());
            else
                draftDbUtils.setDraft(replyUserId, CommentDraft.TYPE_USER, inputEt.getText().toString());
        }
    }
}
