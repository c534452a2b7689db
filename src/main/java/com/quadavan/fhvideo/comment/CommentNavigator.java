/*
 * Opens the comment composer, the reply composer and the reply list as fragments inside the
 * calling activity, through one shared instance. The two composer methods start the login flow
 * instead when the session is not logged in. Each method replaces what its container holds and
 * adds a back-stack entry, so Back returns to the earlier screen.
 */
package com.quadavan.fhvideo.comment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.fragment.CreateCommentFragment;
import com.quadavan.fhvideo.comment.fragment.CreateCommentFragment_;
import com.quadavan.fhvideo.comment.fragment.CreateReplyFragment;
import com.quadavan.fhvideo.comment.fragment.CreateReplyFragment_;
import com.quadavan.fhvideo.comment.fragment.ReplysFragment;
import com.quadavan.fhvideo.comment.fragment.ReplysFragment_;
import com.quadavan.fhvideo.common.UserSession;

public class CommentNavigator {

    static CommentNavigator instance;

    public CommentNavigator() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CommentNavigator getInstance() {
        if(instance == null)
            instance = new CommentNavigator();
        return instance;
    }

    public void showCreateComment(FragmentActivity activity, long aid) {

        if(!UserSession.isLogin(activity)) {
            UserSession.startLogin(activity);
        } else {
            CreateCommentFragment fragment = CreateCommentFragment_.builder().withAid(aid).build();
            // Replacing in inputFl removes any composer already shown there.
            // commitAllowingStateLoss commits even after the activity has saved its state, but
            // this transaction may then be missing after a state restore.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.inputFl, fragment, "createComment").addToBackStack("").commitAllowingStateLoss();
        }
    }

    public void showCreateReply(FragmentActivity activity, long aid, long commentId, long replyUserId, String replyHint) {

        if(!UserSession.isLogin(activity)) {
            UserSession.startLogin(activity);
        } else {
            CreateReplyFragment fragment = CreateReplyFragment_.builder().withAid(aid).withCommentId(commentId).withReplyUserId(replyUserId).withReplyHint(replyHint).build();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.inputFl, fragment, "createReply").addToBackStack("").commitAllowingStateLoss();
        }
    }

    /**
     * Unlike the composers, the reply list opens without a login check.
     */
    public void showReplys(FragmentActivity activity, long commentId) {
        ReplysFragment fragment = ReplysFragment_.builder().withCommentId(commentId).build();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after this call, so it has to come
        // before replace.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
        fragmentTransaction.replace(R.id.replyFl, fragment, "replys").addToBackStack("").commitAllowingStateLoss();
    }
}
