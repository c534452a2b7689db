/*
 * Draws one video in an author's horizontal strip: cover image, formatted play count and title,
 * all taken from the post's extend, and a tap opens the video detail screen for that extend. A
 * post without extend shows default values and does nothing when tapped.
 */
package com.quadavan.fhvideo.follow.intro;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.following.provider.MomentItem;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.library.util.CountFormatter;

public class UperVideoBinder extends BaseItemProvider {

    public class UperVideoHolder extends BaseViewHolder {
        SimpleDraweeView coverView;
        TextView readText;
        TextView titleText;
        public UperVideoHolder(View itemView) {
            super(itemView);
        }

        public void bindData(MomentItem item) {
            String cover = "";
            String title = "";
            int playCount = 0;
            if (item.extend != null) {
                cover = item.extend.cover;
                title = item.extend.title;
                playCount = item.extend.playCount;
            }
            coverView.setImageURI(cover);
            readText.setText(CountFormatter.format(playCount));
            titleText.setText(String.valueOf(title));
        }

        @Override
        public void initView() {
            coverView = (SimpleDraweeView) findView(R.id.coverSdv);
            readText = (TextView) findView(R.id.readTv);
            titleText = (TextView) findView(R.id.titleTv);

            // The click reads itemValue when tapped, so a recycled holder opens the video it
            // currently shows; the null check keeps a post without extend from opening anything.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((MomentItem) itemValue).extend != null) {
                        // The detail screen receives both the extend object and its id as aid.
                        VideoDetailActivity_.intent(view.getContext())
                                .mainVideoItem(((MomentItem) itemValue).extend)
                                .aid(((MomentItem) itemValue).extend.id)
                                .start();
                    }
                }
            });
        }

        @Override
        public void toView(Object item) {
            bindData((MomentItem) item);
        }
    }

    @Override
    public int resId() {
        return R.layout.follow_item_uper_video;
    }

    @Override
    protected BaseViewHolder newInstance(View root) {
        return new UperVideoHolder(root);
    }
}
