/*
 * Binds a Comment to the comment_item_note row and routes its taps. The avatar and nickname open
 * the author's page, and the menu icon opens CommentMenuDialog. The content, the replies label and
 * the row itself go through mainClick, which either starts a reply or opens the reply list. The
 * like button asks for login, sends the toggled state to the server and, on success, flips the
 * count through onZan. The type parameters let a subclass bind a Comment subtype or supply its own
 * holder.
 */
package com.quadavan.fhvideo.comment.support.provider;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.event.CreateReplyEvent;
import com.quadavan.fhvideo.comment.event.OpenReplysEvent;
import com.quadavan.fhvideo.comment.support.widget.CommentMenuDialog;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.CollectionUtil;
import com.quadavan.library.util.CountFormatter;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

public class CommentVP<C extends Comment, V extends CommentVP.ViewHolder<C>> extends BaseItemProvider<C, V> {

    @Override
    public int resId() {
        return R.layout.comment_item_note;
    }

    @Override
    protected V newInstance(View root) {
        // The cast is only correct when V is ViewHolder itself; a subclass with another holder
        // type overrides this method, as CommentDetailVP does.
        return (V) new ViewHolder(root);
    }

    public static class ViewHolder<T extends Comment> extends BaseItemProvider.BaseViewHolder<T> implements View.OnClickListener{

        SimpleDraweeView headSdv;
        TextView nickTv;
        TextView timeTv;
        TextView zanTv;
        TextView contentTv;
        ImageView operTv;
        TextView replysTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            headSdv = findView(R.id.headSdv);
            nickTv = findView(R.id.nickTv);
            timeTv = findView(R.id.timeTv);
            zanTv = findView(R.id.zanTv);
            contentTv = findView(R.id.contentTv);
            operTv = findView(R.id.operTv);
            replysTv = findView(R.id.replysTv);

            // All five views share onClick, which dispatches on the view id; the row itself goes
            // straight to mainClick.
            headSdv.setOnClickListener(this);
            nickTv.setOnClickListener(this);
            contentTv.setOnClickListener(this);
            operTv.setOnClickListener(this);
            replysTv.setOnClickListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainClick();
                }
            });
        }

        @Override
        public void toView(T data) {
            // A comment without a user shows no avatar and an empty nickname, so a recycled row
            // keeps nothing from the comment it showed before.
            if (data.user!=null) {
                headSdv.setImageURI(data.user.head);
                nickTv.setText(data.user.nick + "");
            } else {
                headSdv.setImageURI((String) null);
                nickTv.setText("");
            }
            timeTv.setText(CountFormatter.formatTime(data.createTime));
            if (data.extend!=null) {
                contentTv.setText(CountFormatter.format(data.extend.text));
            } else {
                contentTv.setText("");
            }
            // The replies label shows the count when there are replies and the plain label
            // otherwise; mainClick later reads that text to choose its action.
            if (!CollectionUtil.isEmpty(data.replies)) {
                replysTv.setText(String.format("%d条回复", data.replies.size()));
            } else {
                replysTv.setText("回复");
            }
            zanTv.setText(data.zanCount + "");
            // The button is activated for a liked comment, which is when isZan is 1.
            zanTv.setActivated(data.isZan==1);
            // The listener is set on every bind, so it always reads the comment bound at the
            // moment of the tap.
            zanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!UserSession.isLogin(v.getContext())){
                        UserSession.startLogin(v.getContext());
                        return;
                    }
                    // The button stays disabled until the request ends, which blocks a second
                    // toggle while one is in flight.
                    v.setEnabled(false);
                    // The answer changes the comment tapped, and the row only while it still shows it.
                    final T comment = itemValue;
                    Subscriber<HttpResponse<String>> subscriber = new BaseResponseDataSubscriber<String>() {

                        @Override
                        public void onEnd() {
                            v.setEnabled(true);
                        }

                        @Override
                        public void onDataResponse(String data) {
                            if (itemValue == comment) {
                                onZan();
                            } else {
                                // The row now shows another comment, so only the model is toggled:
                                // zanCount 5 with isZan 1 becomes 4 with 0, and a count of 0 is
                                // not lowered.
                                comment.zanCount += comment.isZan == 0 ? 1 : (comment.zanCount > 0 ? -1 : 0);
                                comment.isZan = comment.isZan ^ 1;
                            }
                        }
                    };
                    // The comment author's id, or 0 when the comment has no user.
                    long uid = 0;
                    if (itemValue.user!=null){
                        uid = itemValue.user.id;
                    }
                    // isZan ^ 1 sends the state wanted after the tap: 1 to like, 0 to unlike.
                    ApiFactory.getInstance(v.getContext()).getService().zan(itemValue.id, uid, itemValue.isZan ^ 1).subscribe(subscriber);
                }
            });
        }

        /**
         * Toggles the like state locally and refreshes the button. Liking adds one; unliking
         * removes one but never goes below 0. isZan then flips between 0 and 1, and the button
         * animates.
         */
        public void onZan(){
            if (itemValue.isZan==0) {
                itemValue.zanCount++;
            } else {
                if (itemValue.zanCount>0){
                    itemValue.zanCount--;
                }
            }
            itemValue.isZan = itemValue.isZan ^ 1;
            zanTv.setActivated(itemValue.isZan==1);
            zanTv.setText(itemValue.zanCount + "");
            zanTv.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.zan_scale));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headSdv:
                case R.id.nickTv:
                    if (itemValue.user!=null) {
                        AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(itemValue.user.id).start();
                    }
                    break;
                case R.id.operTv:
                {
                    CommentMenuDialog menus = new CommentMenuDialog(v.getContext());
                    menus.showMenu(itemValue);
                    menus.show();
                }
                    break;
                case R.id.contentTv:
                case R.id.replysTv: {
                    mainClick();
                }
                break;
            }
        }

        /**
         * With no replies yet, judged by the label toView set, a tap opens a reply to this
         * comment; otherwise an OpenReplysEvent asks for the reply list.
         */
        void mainClick(){
            if ("回复".equals(replysTv.getText())) {
                toReply();
            } else {
                EventBus.getDefault().post(new OpenReplysEvent(itemValue));
            }
        }

        /**
         * Posts a CreateReplyEvent with the owning video id from _bId, the comment id and a prefix
         * naming the comment's author; the prefix is empty when there is no user.
         */
        void toReply(){
            String toNickName = "";
            if (itemValue.user!=null){
                toNickName = String.format("回复%s:", itemValue.user.nick);
            }
            EventBus.getDefault().post(new CreateReplyEvent(itemValue._bId, itemValue.id, 0, toNickName));
        }
    }
}
