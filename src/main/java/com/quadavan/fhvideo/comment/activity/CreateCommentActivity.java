/*
 * Posts a new top-level comment for the item identified by aid and keeps an unsent draft for it. A
 * successful post marks the screen as submitted, broadcasts AddCommentEvent on the default
 * EventBus and closes the screen. onDestroy then clears the draft on success or stores the current
 * text otherwise.
 */
package com.quadavan.fhvideo.comment.activity;

import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.comment.db.local.PostJson;
import com.quadavan.fhvideo.comment.event.AddCommentEvent;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;

import de.greenrobot.event.EventBus;

public class CreateCommentActivity extends BaseFastCommentActivity {

    long aid;

    @Override
    public CommentDraft getDraft() {
        // Drafts are keyed by aid under TYPE_VIDEO, so every item keeps its own unsent comment.
        return draftDbUtils.getDraft(aid, CommentDraft.TYPE_VIDEO);
    }

    void submitTv() {

        PostJson postJson = new PostJson();
        postJson.bid = aid;
        postJson.uid = UserSession.getUid(getContext());
        postJson.text = inputEt.getText().toString();
        // Disabling submit and showing the progress dialog blocks a second tap while the request
        // runs.
        postJson.type = 1;

        submitView.setEnabled(false);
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
                EventBus.getDefault().post(new AddCommentEvent());
                dismissProgressDialog();
                onBackPressed();
            }
        };
        addSubscription(subscriber);
        // The request body is PostJson serialised with bid = aid, the session uid, the typed text
        // and type 1.
        serviceProvider.getService().addComment(postJson.toJson()).subscribe(subscriber);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a successful post, the text is saved even when it is empty.
        if(submitted) {
            draftDbUtils.clearDraft(aid, CommentDraft.TYPE_VIDEO);
        } else {
            draftDbUtils.setDraft(aid, CommentDraft.TYPE_VIDEO, inputEt.getText().toString());
        }
    }
}
