/*
 * Comment editor for a video identified by aid, built on the shared input sheet. The video's draft
 * is loaded through getDraft when the sheet opens; submitComment posts the text and, on success,
 * marks the post as done, broadcasts an AddCommentEvent and closes the sheet. onDestroyView then
 * either clears the video's draft or saves whatever text is left in the input.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.text.TextUtils;

import com.quadavan.fhvideo.comment.db.local.CommentDraft;
import com.quadavan.fhvideo.comment.db.local.PostJson;
import com.quadavan.fhvideo.comment.event.AddCommentEvent;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class CreateCommentFragment extends BaseFastCommentFragment {

    long aid;

    @Override
    public CommentDraft getDraft() {
        return draftDb.getDraft(aid, CommentDraft.TYPE_VIDEO);
    }

    void submitComment() {
        // Empty input is rejected with a toast and no request is sent.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            ToastUtil.show("内容不能为空");
        } else {
            PostJson postJson = new PostJson();
            postJson.bid = aid;
            postJson.uid = UserSession.getUid(getActivity());
            postJson.text = inputEditText.getText().toString();
            postJson.type = 1;
            // Submit is disabled and a progress dialog shown; onEnd below undoes both.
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
                    // Set before closing because onDestroyView, reached after the sheet closes,
                    // reads this flag to clear the draft instead of saving the sent text.
                    submitted = true;
                    EventBus.getDefault().post(new AddCommentEvent());
                    closeFragment();
                }
            };
            addSubscription(subscriber);
            apiProvider.getService()
                    .addComment(postJson.toJson())
                    .subscribe(subscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The superclass teardown has already hidden the keyboard, but the input view is still set
        // here, so its text can be stored as the draft.
        if (submitted) {
            draftDb.clearDraft(aid, CommentDraft.TYPE_VIDEO);
        } else {
            draftDb.setDraft(aid, CommentDraft.TYPE_VIDEO, inputEditText.getText().toString());
        }
    }
}
