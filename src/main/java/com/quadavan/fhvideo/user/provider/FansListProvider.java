/*
 * Renders UserInfo entries as user_item_fans rows showing avatar and nickname. Tapping a row opens
 * the author creation page for that user's id.
 */
package com.quadavan.fhvideo.user.provider;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;

public class FansListProvider extends BaseItemProvider<UserInfo, FansListProvider.ViewHolder>{
    @Override
    public int resId() {
        return R.layout.user_item_fans;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }


    class ViewHolder extends BaseItemProvider.BaseViewHolder<UserInfo> {

        SimpleDraweeView head;
        TextView nick;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            head = findView(R.id.head);
            nick = findView(R.id.nick);

            // The listener reads itemValue when tapped, so a reused row opens whichever user is
            // bound to it at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthorCreationActivity_.intentBuilder(itemView.getContext()).setTargetUid(itemValue.id).start();
                }
            });
        }

        @Override
        public void toView(UserInfo data) {
            head.setImageURI(data.head);
            // String.valueOf turns a null nick into the text "null" rather than clearing the view.
            nick.setText(String.valueOf(data.nick));
        }

    }
}
