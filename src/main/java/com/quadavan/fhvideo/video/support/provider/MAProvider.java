/*
 * Shows one media account as a search result row: the linked user's avatar and nickname, a
 * formatted description, and a follow button. Listeners are attached once in initView and read
 * itemValue when clicked; the follow request and the row tap both use the nested user's id, so a
 * missing user gives a toast on follow and nothing on a row tap. toView sets every view on each
 * bind so a recycled row keeps nothing from the account it showed before.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.text.TextUtils;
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
import com.quadavan.library.util.CountFormatter;
import com.quadavan.library.util.ToastUtil;

public class MAProvider extends BaseItemProvider<MediaAccount, MAProvider.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.search_item_ma;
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
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            follow = itemView.findViewById(R.id.follow);
            head = itemView.findViewById(R.id.head);

            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Signed-out users are sent to login and no request is sent.
                    if (!UserSession.isLogin(v.getContext())) {
                        UserSession.startLogin(v.getContext());
                    } else if (itemValue.user == null) {
                        ToastUtil.show("关注失败 uid为空");
                    } else {
                        ApiFactory.getInstance(itemView.getContext()).getService().follow(itemValue.user.id)
                                .subscribe(new ResponseSubscriber<BaseResponse>() {
                                    @Override
                                    public void onNext(BaseResponse data) {
                                        // Code 0 means followed: the button takes the same
                                        // disabled followed state toView gives such accounts; any
                                        // other code only shows a toast.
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
                public void onClick(View v) {
                    // A row whose account has no user ignores the tap.
                    if (itemValue.user != null) {
                        AuthorCreationActivity_.intentBuilder(v.getContext())
                                .setTargetUid(itemValue.user.id)
                                .start();
                    }
                }
            });
        }

        @Override
        public void toView(MediaAccount data) {
            // TextUtils.isEmpty treats null and an empty string alike, so either result hides the
            // description.
            String descText = CountFormatter.format(data.text);
            if (TextUtils.isEmpty(descText)) desc.setVisibility(View.GONE);
            else {
                // Visibility is set back explicitly because a recycled row may have been hidden
                // for a previous account.
                desc.setVisibility(View.VISIBLE);
                desc.setText(descText);
            }
            // An account without a user clears the avatar and nick a reused row may still show.
            if (data.user != null) {
                head.setImageURI(data.user.head);
                title.setText(CountFormatter.format(data.user.nick));
            } else {
                // The cast picks the String overload of setImageURI.
                head.setImageURI((String) null);
                title.setText("");
            }
            // followType 1 is shown as followed and disabled; any other value re-enables the
            // button a recycled row may have left disabled.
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
