/*
 * Shows one carousel page with a banner's cover image, and on tap acts by banner type. Video
 * banners call the listener BannerView sets, while web-link and in-app banners both open
 * banner.uri through UriRouter. bind must run before a tap, since onClick reads banner.
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.router.UriRouter;
import com.quadavan.fhvideo.discover.bean.DiscoverBanner;

public class CoverView extends FrameLayout implements View.OnClickListener {

    final String tag = "CoverView";

    SimpleDraweeView cover;

    public DiscoverBanner banner;

    public CoverView(Context context) {
        super(context);
        init(context);
    }

    public OnVideoClickListener clickListener;

    public void setOnVideoClickListener(OnVideoClickListener l){
        clickListener = l;
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.discover_banner_cover_item, this);
        cover = findViewById(R.id.cover);
    }

    public void bind(DiscoverBanner banner) {
        this.banner = banner;

        cover.setImageURI(banner.cover);
        cover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cover) {
            // Banner types other than these three do nothing on tap.
            switch (banner.type) {
                case DiscoverBanner.TYPE_VIDEO:
                    // A video tap does nothing unless the banner has a video item and a listener
                    // has been set. BannerView sets a listener only on the page it picks as the
                    // middle one.
                    if(banner.fantasy != null && clickListener != null){
                        clickListener.onVideoClick();
                    }
                    break;
                case DiscoverBanner.TYPE_H5_URL:
                    UriRouter.open(cover.getContext(), banner.uri);
                    break;
                case DiscoverBanner.TYPE_APP_ACTIVITY:
                    UriRouter.open(cover.getContext(), banner.uri);
                    break;
            }
        }
    }

    public interface OnVideoClickListener{
        public void onVideoClick();
    }

}
