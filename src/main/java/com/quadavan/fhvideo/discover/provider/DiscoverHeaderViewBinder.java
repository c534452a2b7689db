/*
 * Shows the banner header as a looping ViewPager of VideoBannerView pages and plays only the
 * centred page. bindData stores the header, installs a fresh adapter and page transformer, and
 * registers the holder as page listener. It then jumps deep into a huge page range so swiping
 * works both ways, and each settled swipe runs startPlay. The adapter maps each position to a
 * banner by modulo. pausePlay and startPlay cast every attached page, so each child must be a
 * VideoBannerView.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.DiscoverHeader;
import com.quadavan.fhvideo.discover.view.PagerTransformer;
import com.quadavan.fhvideo.discover.view.VideoBannerView;
import com.quadavan.library.util.DensityUtils;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverHeaderViewBinder extends ItemViewBinder<DiscoverHeader, DiscoverHeaderViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_header, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverHeader header) {
        holder.bindData(header);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  ViewPager.OnPageChangeListener{

        ViewPager viewPager;

        TextView title;

        /**
         * Shared with the inner VideoAdapter, which picks each page's banner from it.
         */
        DiscoverHeader header;

        ViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            title = itemView.findViewById(R.id.title);
        }

        public void bindData(DiscoverHeader header) {
            // Assigned before setAdapter because pages read header.banners as soon as they are
            // instantiated.
            this.header = header;
            VideoAdapter adapter = new VideoAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setPageTransformer(false, new PagerTransformer());
            // A rebound holder is already listening; removing it first keeps one listener.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            // Starts at list.length * 1000 = 4000, far from both ends of the page range. The
            // banner shown first is 4000 % banners.size(): the first banner with four banners, the
            // second with three.
            viewPager.setCurrentItem(adapter.list.length * 1000);
        }

        /**
         * The cast holds because instantiateItem only ever adds VideoBannerView children.
         */
        public void pausePlay() {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                VideoBannerView playerView = (VideoBannerView) viewPager.getChildAt(i);
                playerView.pause();
            }
        }

        /**
         * Among the attached pages, the one spanning the screen centre gets hideControls() and
         * play(), and every other page gets pause().
         */
        public void startPlay() {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                VideoBannerView playerView = (VideoBannerView) viewPager.getChildAt(i);
                int[] location = new int[2];
                // Example: with screenWidth 1080 the centre is 540. A 1080-wide page at x = 0
                // plays, and the page at x = 1080 pauses.
                playerView.getLocationOnScreen(location);
                // the page that spans the horizontal centre of the screen
                if (location[0] < DensityUtils.screenWidth / 2 && DensityUtils.screenWidth / 2 < location[0] + playerView.getWidth()) {
                    playerView.hideControls();
                    playerView.play();
                } else {
                    playerView.pause();
                }
            }
        }

        /**
         * Required by the listener interface; playback changes wait for the scroll to go idle
         * instead.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs only once a swipe has settled.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startPlay();
            }
        }


        /**
         * Reports Integer.MAX_VALUE pages so the pager loops. The string array is used only for
         * its length, to choose the start page.
         */
        private class VideoAdapter extends PagerAdapter {

            public String[] list = new String[]{
                    "http://vimg.dwstatic.com/1705/3542806/9-220x124.jpg?imageview/2/w/480",
                    "http://vimg.dwstatic.com/1641/3362977/9-220x124.jpg?imageview/2/w/480",
                    "http://vimg.dwstatic.com/1638/3241493/4-220x124.jpg?imageview/2/w/480",
                    "http://vimg.dwstatic.com/1642/3418390/9-220x124.jpg?imageview/2/w/480"
            };

            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is its own view, as instantiateItem returns the VideoBannerView
                // it added.
                return view.equals(o);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                VideoBannerView playerView = new VideoBannerView(container.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(playerView, params);
                // Position modulo banner count picks the banner, so with four banners page 4001
                // shows banner 1. An empty banners list makes the modulo throw
                // ArithmeticException.
                playerView.bind(header.banners.get(position % header.banners.size()));
                return playerView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page leaving the pager is paused before its view is removed.
                if (object instanceof VideoBannerView){
                    VideoBannerView playerView = (VideoBannerView) object;
                    playerView.pause();
                }
                container.removeView((View) object);
            }
        }
    }

}
