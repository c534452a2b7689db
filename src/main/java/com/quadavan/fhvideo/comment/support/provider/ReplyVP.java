/*
 * Binds a Reply to a comment row and reacts to taps on it. ReplyVP inflates the row layout and
 * creates a ViewHolder; initView looks up the views once and routes their clicks to onClick, and
 * toView fills them for each bound reply and installs the like handler. The like handler calls the
 * likeReply API and, on success, updates the reply's count and like flag, then redraws the row if
 * it still shows that reply. Other taps open the author page or the CommentMenuDialog, or post a
 * CreateReplyEvent on the default EventBus.
 */
package com.quadavan.fhvideo.comment.support.provider;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Reply;
import com.quadavan.fhvideo.comment.event.CreateReplyEvent;
import com.quadavan.fhvideo.comment.support.widget.AuthorLinkSpan;
import com.quadavan.fhvideo.comment.support.widget.CommentMenuDialog;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.CountFormatter;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * C is the reply type and V the holder type, so subclasses can narrow both while keeping this
 * layout and binding.
 */
public class ReplyVP<C extends Reply, V extends ReplyVP.ViewHolder<C>> extends BaseItemProvider<C, V> {

    @Override
    public int resId() {
        return R.layout.comment_item_note;
    }

    @Override
    protected V newInstance(View root) {
        // Unchecked cast: a subclass whose V is narrower than ViewHolder must override this, or
        // the plain ViewHolder is handed out as V and fails where V is used.
        return (V) new ViewHolder(root);
    }

    public static class ViewHolder<T extends Reply> extends BaseItemProvider.BaseViewHolder<T> implements View.OnClickListener {
        SimpleDraweeView headSdv;
        TextView nickTv;
        TextView timeTv;
        TextView zanTv;
        TextView replysTv;
        TextView contentTv;
        ImageView operTv;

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

            headSdv.setOnClickListener(this);
            nickTv.setOnClickListener(this);
            contentTv.setOnClickListener(this);
            operTv.setOnClickListener(this);
            replysTv.setOnClickListener(this);
            // Without LinkMovementMethod the ClickableSpan set in toView would not receive taps on
            // the @name prefix.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());

            // The current rounding params are edited and set back so the hierarchy applies the new
            // overlay, which paints the rounded corners in the background color.
            RoundingParams roundingParams = headSdv.getHierarchy().getRoundingParams();
            roundingParams.setOverlayColor(itemView.getResources().getColor(R.color.background));
            headSdv.getHierarchy().setRoundingParams(roundingParams);
        }

        @Override
        public void toView(T data) {
            // Without a user the avatar and nick are cleared, because a recycled holder would
            // otherwise keep the previous row's values.
            if (data.user != null) {
                this.headSdv.setImageURI(data.user.head);
                this.nickTv.setText(String.valueOf(data.user.nick));
            } else {
                this.headSdv.setImageURI((String) null);
                this.nickTv.setText("");
            }
            replysTv.setText("回复");
            timeTv.setText(CountFormatter.formatTime(data.createTime));
            StringBuilder sb = new StringBuilder();
            String at = "";
            // The @name prefix appears only when both users exist and their ids differ; otherwise
            // at stays empty and both spans below cover zero characters. Example: replyUser nick
            // "Ann" and content "hi" give "@Ann hi", with both spans over 0..5.
            if (data.replyUser != null && data.user != null && data.user.id != data.replyUser.id) {
                at = "@" + data.replyUser.nick + " ";
            }
            sb.append(at).append(data.content);
            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF7602), 0, at.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The tap reads the holder's itemValue when it happens, not the data passed to this
            // bind.
            ClickableSpan clickableSpan = new AuthorLinkSpan() {
                @Override
                public void onClick(View widget) {
                    AuthorCreationActivity_.intentBuilder(widget.getContext()).setTargetUid(itemValue.replyUser.id).start();
                }
            };
            spannableString.setSpan(clickableSpan, 0, at.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTv.setText(spannableString);
            zanTv.setText(String.valueOf(data.zanCount));
            zanTv.setActivated(data.isZan == 1);
            // A new listener replaces the previous one on each bind.
            zanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!UserSession.isLogin(v.getContext())) {
                        UserSession.startLogin(v.getContext());
                        return;
                    }
                    // Disabled until onEnd, so repeated taps cannot send overlapping requests.
                    v.setEnabled(false);
                    // The answer changes the reply tapped, and the row only while it still shows it.
                    final T reply = itemValue;
                    Subscriber<HttpResponse<String>> subscriber = new BaseResponseDataSubscriber<String>() {

                        @Override
                        public void onEnd() {
                            v.setEnabled(true);
                        }

                        @Override
                        public void onDataResponse(String result) {
                            // The count rises when the reply was not liked and falls otherwise,
                            // never below zero; e.g. isZan 0 and zanCount 4 become isZan 1 and
                            // zanCount 5.
                            if (reply.isZan == 0) {
                                reply.zanCount++;
                            } else if (reply.zanCount > 0) {
                                reply.zanCount--;
                            }
                            // toggle between liked (1) and not liked (0)
                            reply.isZan = reply.isZan ^ 1;
                            if (itemValue != reply) {
                                return;
                            }
                            zanTv.setActivated(itemValue.isZan == 1);
                            zanTv.setText(String.valueOf(itemValue.zanCount));
                            // The scale animation plays only after a successful response.
                            zanTv.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.zan_scale));
                        }
                    };

                    // atUid is the reply author's id, or 0 when the reply has no user.
                    long atUid = itemValue.user != null ? itemValue.user.id : 0;
                    // The last argument is the requested new state: isZan 0 sends 1 and isZan 1
                    // sends 0.
                    ApiFactory.getInstance(v.getContext()).getService().likeReply(itemValue.id, atUid, (itemValue.isZan ^ 1)).subscribe(subscriber);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nickTv:
                case R.id.headSdv:
                    // With no user there is no page to open, so the tap is ignored.
                    if (this.itemValue.user != null) {
                        AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(itemValue.user.id).start();
                    }
                    break;
                case R.id.operTv: {
                    CommentMenuDialog dialog = new CommentMenuDialog(v.getContext());
                    dialog.showMenu(itemValue);
                    dialog.show();
                }
                break;
                case R.id.contentTv:
                case R.id.replysTv: {
                    // replyUserId stays 0 when the reply has no user or was written by the
                    // signed-in user, so no one is addressed; otherwise it targets the reply's
                    // author, and the hint is built from that author's nick.
                    long replyUserId = 0;
                    String hint = "";
                    if (itemValue.user != null) {
                        replyUserId = itemValue.user.id;
                        if (UserSession.getUid(v.getContext()) == replyUserId) {
                            replyUserId = 0;
                        }
                        hint = String.format("回复%s:", String.valueOf(itemValue.user.nick));
                    }
                    // The event carries the reply's _bId and commentId; any CreateReplyEvent
                    // subscriber on the default bus handles it.
                    EventBus.getDefault().post(new CreateReplyEvent(this.itemValue._bId, this.itemValue.commentId, replyUserId, hint));
                }
                break;
            }

        }
    }
}
