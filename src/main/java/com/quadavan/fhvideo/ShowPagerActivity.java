package com.quadavan.fhvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.fhvideo.comment.support.widget.ShowPageIndicator;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.library.util.DensityUtils;

/**
 * Three-page intro pager with parallax artwork. onCreate binds the views, sets the adapter and
 * indicator, then posts a runnable that records laid-out positions and moves the top and bottom
 * art out of view. onPageScrolled turns the continuous offset position+positionOffset, from 0 to
 * 2, into translations: trees slide out to the left, fish come in from the right, and on the last
 * page the points, bottom bar and top images come in. Tapping the bottom bar opens MainActivity
 * with showAnimation false and closes this screen.
 */
public class ShowPagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    ImageView tree1, tree2, tree3;
    ImageView fish1, fish2, fish3;
    ImageView top1, top2, point1, point2, bottom;
    TextView enter;

    ShowPageIndicator indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity);
        qiu.niorgai.StatusBarCompat.translucentStatusBar(this);
        tree1 = findViewById(R.id.tree1);
        tree2 = findViewById(R.id.tree2);
        tree3 = findViewById(R.id.tree3);
        fish1 = findViewById(R.id.fish1);
        fish2 = findViewById(R.id.fish2);
        fish3 = findViewById(R.id.fish3);
        top1 = findViewById(R.id.top1);
        top2 = findViewById(R.id.top2);
        point1 = findViewById(R.id.point1);
        point2 = findViewById(R.id.point2);
        bottom = findViewById(R.id.bottom);
        enter = findViewById(R.id.enter);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
        indicator.setRadius(DensityUtils.dp2px(4.0F));

        // Before layout, getRight, getLeft and getTop return 0, so the reads are posted to the
        // view's queue to run after the first layout pass.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                tree1Right = tree1.getRight();
                tree2Right = tree2.getRight();
                tree3Right = tree3.getRight();
                fish1Left = fish1.getLeft();
                fish2Left = fish2.getLeft();
                fish3Left = fish3.getLeft();
                point1Left = point1.getLeft();
                point2Left = point2.getLeft();
                bottomTop = bottom.getTop();
                // Shifting bottom down by its own top coordinate parks it below its place; for
                // example, bottomTop 1500 moves it 1500 px down.
                bottom.setTranslationY(bottomTop);
                // Each top image is lifted by its own height so it sits just above its laid-out
                // spot until the last page.
                top1.setTranslationY(-top1.getHeight());
                top2.setTranslationY(-top2.getHeight());
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowPagerActivity.this, MainActivity.class);
                intent.putExtra("showAnimation", false);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * These values are filled by the posted runnable and stay 0 until it runs.
     */
    int tree1Right, tree2Right, tree3Right;
    int fish1Left, fish2Left, fish3Left;
    int point1Left, point2Left;
    int bottomTop;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset combines page and fraction; for example, position 1 with positionOffset 0.25
        // gives 1.25.
        final float offset = position + positionOffset;
        // Each tree moves left by its right-edge coordinate times offset, so at offset 1 its right
        // edge reaches x 0. tree3 travels 200 px further.
        tree1.setTranslationX(-tree1Right * offset);
        tree2.setTranslationX(-tree2Right * offset);
        tree3.setTranslationX(-(tree3Right + 200) * offset);

        // Each fish starts screenWidth+left to the right and reaches its layout spot at offset 1.
        // With screenWidth 1080 and fish1Left 100, it sits at 1180 at offset 0, 590 at 0.5 and 0
        // at 1.
        fish1.setTranslationX(DensityUtils.screenWidth + fish1Left + -(DensityUtils.screenWidth + fish1Left) * offset);
        fish2.setTranslationX(DensityUtils.screenWidth + fish2Left + -(DensityUtils.screenWidth + fish2Left) * offset);
        fish3.setTranslationX(DensityUtils.screenWidth + fish3Left + -(DensityUtils.screenWidth + fish3Left) * offset);

        // This branch runs only while moving between the second and third pages, with
        // lastPageProgress going from 0 to 1.
        if (offset > 1) {
            final float lastPageProgress = offset - 1;
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);

            // point1 starts 500 px further right but lands at the same moment, so it moves faster
            // than point2.
            point1.setTranslationX(DensityUtils.screenWidth + 500 + point1Left + -(DensityUtils.screenWidth + 500 + point1Left) * lastPageProgress);
            point2.setTranslationX(DensityUtils.screenWidth + point2Left + -(DensityUtils.screenWidth + point2Left) * lastPageProgress);
            top1.setVisibility(View.VISIBLE);
            top2.setVisibility(View.VISIBLE);
            
            point1.setAlpha(lastPageProgress);
            point2.setAlpha(lastPageProgress);
            // The bottom bar rises from bottomTop to its laid-out spot; with bottomTop 1500 and
            // progress 0.5, its translation is 750.
            bottom.setTranslationY(bottomTop + -bottomTop * lastPageProgress);
        } else {
            // On the first two pages the points stay hidden and the bottom bar stays parked below.
            point1.setVisibility(View.GONE);
            point2.setVisibility(View.GONE);
            bottom.setTranslationY(bottomTop);
        }
        // This is an exact float comparison, true only when the pager rests on the last page with
        // positionOffset 0. Each such callback starts these animations again.
        if (offset == 2) {
            enter.animate().alpha(1f).setDuration(500).start();
            top1.animate().translationY(0).alpha(1).scaleX(1.3f).scaleY(1.3f).setDuration(400).start();
            top2.animate().translationY(0).alpha(1).scaleX(1.3f).scaleY(1.3f).setDuration(200).start();

            // top1 floats from 0 to 10% of its own size in X and Y. CycleInterpolator(3) makes it
            // swing three times per 8 s, and it repeats in reverse forever after a 600 ms delay.
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.1f);
            translate.setDuration(8000);
            translate.setRepeatMode(Animation.REVERSE);
            translate.setInterpolator(new CycleInterpolator(3));
            translate.setRepeatCount(Animation.INFINITE);
            translate.setStartOffset(600);

            // top2 drifts the other way, -10% in X and -15% in Y, over 10 s, starting after 400
            // ms.
            TranslateAnimation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -0.15f);
            translate2.setDuration(10000);
            translate2.setInterpolator(new CycleInterpolator(3));
            translate2.setRepeatMode(Animation.REVERSE);
            translate2.setRepeatCount(Animation.INFINITE);
            translate2.setStartOffset(400);

            top1.startAnimation(translate);
            top2.startAnimation(translate2);
        } else {
            // Any offset other than 2 puts the enter text and top images back to hidden, so
            // leaving the last page hides them again.
            enter.setAlpha(0);
            top1.setTranslationY(-top1.getHeight());
            top2.setTranslationY(-top2.getHeight());

            top1.setAlpha(0);
            top2.setAlpha(0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Index 2 is the last of the three pages the adapter reports.
        if (position == 2) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page is its own inflated View, so that View is also the key object, which is why
     * isViewFromObject compares by equality.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with a null root and then added by hand, so that destroyItem
            // can remove exactly this view.
            View item = LayoutInflater.from(container.getContext()).inflate(R.layout.show_pager_layout, null);
            ImageView imageView = item.findViewById(R.id.imageView);
            int res;
            switch (position) {
                case 1:
                    res = R.mipmap.show_pager_bg2;
                    break;
                case 2:
                    res = R.mipmap.show_pager_bg3;
                    break;
                // The default case covers position 0.
                default:
                    res = R.mipmap.show_pager_bg1;
            }
            imageView.setImageResource(res);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
