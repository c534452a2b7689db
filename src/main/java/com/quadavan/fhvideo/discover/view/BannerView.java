/*
 * Runs the discover header carousel: a ViewPager of CoverView pages that loops by reporting
 * Integer.MAX_VALUE pages, with one DiscoverVideoPlayer laid over whichever page sits under the
 * screen's horizontal midpoint. bindHeader builds the adapter, then selectCenterCover picks that
 * middle page, changes the header title and shows the player for video banners. The same selection
 * runs again each time the pager settles. While the pager scrolls, onPageScrolled moves and scales
 * the player to follow its page, and when a video finishes the pager advances one page.
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.discover.bean.DiscoverBanner;
import com.quadavan.fhvideo.discover.bean.DiscoverHeader;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, DiscoverVideoPlayer.PlaybackCallback {

    ViewPager viewPager;

    TextView title;

    TextView titleAnim;

    private DiscoverVideoPlayer player;

    private DiscoverHeader header;

    private CoverView centerCover;

    public BannerView(@NonNull Context context) {
        super(context);
    }

    public void initPager() {
        viewPager.setPageTransformer(false, new PagerTransformer());
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Expects header.banners to hold at least one entry, since the adapter takes each position
     * modulo its size.
     */
    public void bindHeader(DiscoverHeader header) {
        this.header = header;
        if (player != null) {
            player.setVisibility(INVISIBLE);
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        // Starts at size × 1000, a multiple of the count, so the first page shows banner 0 and
        // there are many pages to scroll back through. With 3 banners the pager opens at item
        // 3000, and 3000 % 3 = 0.
        viewPager.setCurrentItem(header.banners.size() * 1000);

        // Selection waits 500 ms because it finds the middle page from the children's on-screen
        // positions. The new adapter's pages only have those positions once they are attached and
        // laid out.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectCenterCover();
            }
        }, 500);
    }

    public void pauseVideo() {
        if (player != null) {
            player.release();
        }
    }

    public void stopVideo() {
        if (player != null) {
            player.release();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlayingVideo();
    }

    public void selectCenterCover() {
        if (viewPager == null) return;

        // Without a network only a toast is shown, and the player is left as it is.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            int[] viewPagerLocation = new int[2];
            viewPager.getLocationOnScreen(viewPagerLocation);

            // Selection only runs while the pager's top lies below the top edge of the screen. At
            // y 0 or less nothing is selected.
            if (viewPagerLocation[1] > 0) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    View child = viewPager.getChildAt(i);
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    // A child is the middle page when its left edge is left of the screen midpoint
                    // and its right edge is right of it. On a 1080-pixel screen the midpoint is
                    // 540, so a child at x 300 that is 480 wide (spanning 300 to 780) is chosen.
                    if (location[0] < DensityUtils.screenWidth / 2 && DensityUtils.screenWidth / 2 < (location[0] + child.getWidth())) {
                        // Settling again on the page whose video is still playing stops the loop,
                        // so playback is not restarted.
                        if (child == centerCover) {
                            if (player != null && player.isPlayingVideo()) {
                                break;
                            }
                        }
                        centerCover = (CoverView) child;
                        if (centerCover.banner != null) {
                            setVideoTitle(centerCover.banner.title);
                        }
                        if(centerCover.banner.fantasy != null){
                            centerCover.setOnVideoClickListener(new CoverView.OnVideoClickListener() {
                                @Override
                                public void onVideoClick() {
                                    // The detail screen gets the banner's video item and the
                                    // player's position, read at tap time.
                                    VideoDetailActivity_.intent(getContext()).aid(centerCover.banner.fantasy.id).mainVideoItem(centerCover.banner.fantasy).position(player.getCurrentPosition()).start();
                                    MobclickAgent.onEvent(FhvideoApplication.instance,"video_click_play");
                                }
                            });
                        }
                        // The player is hidden here and shown again by showPlayer only for video
                        // banners.
                        if (player != null) {
                            player.setVisibility(INVISIBLE);
                        }
                        if (centerCover.banner.type == DiscoverBanner.TYPE_VIDEO) {
                            // Video banners play at once on Wi-Fi. On other networks the player
                            // shows only the banner preview.
                            showPlayer(NetworkUtils.isWifi());
                        } else {
                            if (player != null) {
                                player.setVisibility(INVISIBLE);
                                if (player.isPlayingVideo()) {
                                    player.release();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the player on first use, sized to the middle cover, and adds it as a child of this
     * layout above the pager. Later calls reuse it.
     */
    public void showPlayer(boolean play) {
        if (player == null) {
            player = new DiscoverVideoPlayer(getContext());
            player.setLayoutParams(new LayoutParams(centerCover.getWidth(), centerCover.getHeight()));
            addView(player);
            player.setCallback(this);
        }

        // The cover's x is in the pager's scrolled content, so subtracting the scroll gives its
        // place in this layout. The scale is copied from the one PagerTransformer gave the cover.
        player.setX(centerCover.getX() - viewPager.getScrollX());
        player.setY(DensityUtils.dp2px(12));
        player.setScaleX(centerCover.getScaleX());
        player.setScaleY(centerCover.getScaleY());

        if (play) {
            // Fades in over 300 ms only when the player was not already showing, so replaying on a
            // visible player does not flash.
            if (!player.isShown()) {
                player.setVisibility(VISIBLE);
                player.clearAnimation();
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                alpha.setDuration(300);
                player.startAnimation(alpha);
            }
            player.playBanner(centerCover.banner);
        } else {
            // Without autoplay, any running video is released before the preview is shown.
            if (player.isPlayingVideo()) {
                player.release();
            }
            player.showBannerPreview(centerCover.banner);
            player.setVisibility(VISIBLE);
        }
    }

    private void setVideoTitle(final String text) {
        // The text is set at once when there is no old title or it is unchanged. Otherwise the old
        // title slides up by its own height while titleAnim slides in from one height below, both
        // over 500 ms.
        if (TextUtils.isEmpty(title.getText()) || title.getText().equals(text)) {
            title.setText(text);
        } else {
            TranslateAnimation t1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            t1.setDuration(500);
            title.startAnimation(t1);

            TranslateAnimation t2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            t2.setDuration(500);
            titleAnim.setVisibility(VISIBLE);
            titleAnim.setText(text);
            titleAnim.startAnimation(t2);

            t2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the overlay is hidden and title takes the new text, so title ends
                    // up holding it.
                    titleAnim.setVisibility(GONE);
                    title.setText(text);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the player over its cover during a drag, using the same scroll-adjusted x and
        // copied scale as showPlayer. The player is hidden once the cover lies wholly left of the
        // screen or starts beyond the pager's width.
        if (player != null) {
            if (centerCover != null) {
                int[] location = new int[2];
                centerCover.getLocationOnScreen(location);
                if ((location[0] + centerCover.getWidth()) > 0 && location[0] < viewPager.getWidth()) {
                    float x = centerCover.getX() - viewPager.getScrollX();
                    player.setX(x);
                    player.setScaleX(centerCover.getScaleX());
                    player.setScaleY(centerCover.getScaleY());
                } else {
                    player.setVisibility(INVISIBLE);
                }
            } else {
                player.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Each time a scroll settles the middle page is chosen again. This also covers the page
        // change started by onPlaybackCompleted.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            selectCenterCover();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // Moves to the next page with animation. With Integer.MAX_VALUE pages there is always a
        // next one in practice.
        int next = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(next, true);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The huge count makes the carousel look endless. The real banner comes from the
            // position modulo the banner count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new CoverView is made for every page the pager asks for, and destroyItem removes
            // it again, so pages are not reused.
            CoverView coverView = new CoverView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(coverView, params);
            coverView.bind(header.banners.get(position % header.banners.size()));
            return coverView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
