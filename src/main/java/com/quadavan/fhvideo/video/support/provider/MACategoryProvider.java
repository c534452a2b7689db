/*
 * Shows one media account as a row with an avatar, title, description and follow button, using the
 * category row layout. Listeners are attached once in initView and read the holder's itemValue
 * when clicked, not at setup. The follow button goes to login when signed out, shows a toast when
 * the account has no user, and otherwise sends a follow request; toView sets the button from
 * followType.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;
import com.quadavan.library.net.ResponseSubscriber;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.util.ToastUtil;

public class MACategoryProvider extends BaseItemProvider<MediaAccount, MACategoryProvider.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.search_item_ma_category;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    class ViewHolder extends BaseViewHolder<MediaAccount> {
        TextView title, desc, follow;
        SimpleDraweeView head;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            // Every view and listener is set up once per holder here; toView only changes text,
            // image and button state.
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            follow = itemView.findViewById(R.id.follow);
            head = itemView.findViewById(R.id.head);

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!UserSession.isLogin(view.getContext())) {
                        UserSession.startLogin(view.getContext());
                    } else if (itemValue.user == null) {
                        ToastUtil.show("关注失败 uid为空");
                    } else {
                        // The follow targets the nested user's id, while a tap on the row opens
                        // the author screen with the account's own id.
                        ApiFactory.getInstance(view.getContext()).getService().follow(itemValue.user.id)
                                .subscribe(new ResponseSubscriber<BaseResponse>() {
                                    @Override
                                    public void onNext(BaseResponse data) {
                                        // Code 0 is success: the button shows the followed label
                                        // and is disabled, as toView leaves a followed account. Any
                                        // other code only shows a failure toast and leaves the
                                        // button as it was.
                                        if (data.code == 0) {
                                            follow.setText("已关注");
                                            follow.setEnabled(false);
                                        } else {
                                            ToastUtil.show("关注失败");
                                        }
                                    }
                                });
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthorCreationActivity_.intentBuilder(view.getContext())
                            .setTargetUid(itemValue.id)
                            .start();
                }
            });
        }

        @Override
        public void toView(MediaAccount data) {
            // The avatar comes from bg; title and description both show the account's text.
            head.setImageURI(data.bg);
            title.setText(data.text);
            desc.setText(data.text);
            // followType 1 marks an already followed account, so the button is disabled and no
            // second request can be sent. Both branches set enabled, so a recycled row disabled
            // for an earlier account becomes tappable again.
            if (data.followType == 1) {
                follow.setText("已关注");
                follow.setEnabled(false);
            } else {
                follow.setText("关注");
                follow.setEnabled(true);
            }
        }
    }
}
