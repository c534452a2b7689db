/*
 * Shows an action sheet for a comment or reply and carries out the chosen action. showMenu picks
 * the items: the signed-in user's own content gets a delete item, and anything else gets report
 * and block items. Delete and block first ask for confirmation in an AlertDialog and then call the
 * API. On success, delete shows a toast and posts a DeleteItemEvent. Report hands the comment to a
 * ReportDialog. showMenu must run before show, since it sets both the comment and the items.
 */
package com.quadavan.fhvideo.comment.support.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.db.remote.Reply;
import com.quadavan.fhvideo.comment.event.DeleteItemEvent;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.user.view.ActionSheetDialog;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.recyclerview.OnItemClickListener;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

public class CommentMenuDialog extends ActionSheetDialog {

    /**
     * Set by showMenu and read by the item handlers when they run.
     */
    Comment comment;

    public CommentMenuDialog(@NonNull Context context) {
        super(context);
    }

    public void showMenu(Comment comment) {
        this.comment = comment;
        // A comment without a user returns before setItems, so no actions are added.
        if (this.comment.user == null) {
            return;
        }
        final String[] strs;
        // Ownership is decided by comparing the author's id with the signed-in uid.
        if(this.comment != null && UserSession.getUid(getContext()) == this.comment.user.id){
            strs =  new String[]{"删除"};
        }else{
            strs = new String[]{"举报内容", "拉黑用户"};
        }

        setSubmitText(null);
        setItems(strs, new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id, RecyclerView.ViewHolder holder) {
                // The sheet is dismissed first so the follow-up dialog opens on its own.
                dismiss();
                // Items are matched by the prefix of their label, so label text and these checks
                // must change together.
                if (strs[position].startsWith("删除")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The word in the question is chosen by runtime type: a Reply asks about a
                    // reply, anything else about a comment.
                    builder.setMessage(String.format("是否要删除该%s？", comment instanceof Reply ? "回复" : "评论"));
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Raw subscriber type, hence the cast of the Object payload to String.
                            Subscriber<HttpResponse<String>> subscriber = new BaseResponseDataSubscriber() {
                                @Override
                                public void onDataResponse(Object o) {
                                    onDeleteSuccess((String) o);
                                }

                                public void onDeleteSuccess(String data) {
                                    ToastUtil.show("删除成功");
                                    // DeleteItemEvent is built with no arguments, so subscribers
                                    // learn only that some item was deleted.
                                    EventBus.getDefault().post(new DeleteItemEvent());
                                }
                            };
                            // Same runtime-type split as the message: Reply ids go to deleteReply,
                            // all others to deleteComment.
                            if (comment instanceof Reply)
                                ApiFactory.getInstance(getContext()).getService().deleteReply(comment.id).subscribe(subscriber);
                            else
                                ApiFactory.getInstance(getContext()).getService().deleteComment(comment.id).subscribe(subscriber);
                        }
                    });
                    builder.show();
                } else if (strs[position].startsWith("举报")) {
                    ReportDialog dialog = new ReportDialog(getContext());
                    dialog.setComment(comment);
                    dialog.show();
                } else if (strs[position].startsWith("拉黑")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("是否要拉黑该用户？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The block item appears only when comment.user was non-null in
                            // showMenu, which is what this id lookup relies on.
                            ApiFactory.getInstance(getContext()).getService().blockUser(comment.user.id).subscribe(
                                    new BaseResponseDataSubscriber() {
                                        @Override
                                        public void onDataResponse(Object o) {
                                            onBlockSuccess((String) o);
                                        }

                                        public void onBlockSuccess(String data) {
                                            ToastUtil.show("已拉黑该用户");
                                        }
                                    }
                            );
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
