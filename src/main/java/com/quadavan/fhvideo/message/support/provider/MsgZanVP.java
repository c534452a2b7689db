/*
 * Renders the likes summary row for an Integer placeholder item, using the msg_item_zan layout.
 * toView shows an unread dot according to UnreadManager, along with the avatar stored in
 * UserPreferences. Tapping the row hides the dot, clears that unread state and opens ZansFragment_
 * inside PageFrameActivity.
 */
package com.quadavan.fhvideo.message.support.provider;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.message.UnreadManager;
import com.quadavan.fhvideo.message.fragment.ZansFragment_;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.activity.PageFrameActivity;

public class MsgZanVP extends BaseItemProvider {

    @Override
    public int resId() {
        return R.layout.msg_item_zan;
    }

    @Override
    protected BaseViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    /**
     * Inner rather than static, unlike MsgReplyVP's holder, so each holder keeps a reference to
     * its MsgZanVP.
     */
    class ViewHolder extends BaseViewHolder<Integer> {
        View pointIv;
        SimpleDraweeView headSdv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            pointIv = findView(R.id.pointIv);
            headSdv = findView(R.id.headSdv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointIv.setVisibility(View.INVISIBLE);
                    // Cleared here so the dot stays hidden when rows are bound again after
                    // returning.
                    UnreadManager.getInstance().clearTypeTwoUnread();
                    PageFrameActivity.launch(v.getContext(), ZansFragment_.class.getName(), null);
                }
            });
        }

        @Override
        public void toView(Integer data) {
            // The Integer value is never read, so only the unread state and the stored avatar
            // decide what is shown.
            if (UnreadManager.getInstance().hasTypeTwoUnread()) {
                pointIv.setVisibility(View.VISIBLE);
            } else {
                pointIv.setVisibility(View.INVISIBLE);
            }
            UserPreferences prefs = new UserPreferences(itemView.getContext());
            headSdv.setImageURI(prefs.head().get());
        }
    }
}
