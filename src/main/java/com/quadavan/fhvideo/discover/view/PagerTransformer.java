/*
 * Shrinks each pager page and pulls it toward the middle in proportion to how far its centre sits
 * from the pager's centre. It works from layout positions rather than the position argument.
 */
package com.quadavan.fhvideo.discover.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadavan.library.util.DensityUtils;

public class PagerTransformer implements ViewPager.PageTransformer {

    private ViewPager pager;

    private int maxOffset = DensityUtils.dp2px(100);

    @Override
    public void transformPage(View view, float position) {
        if (pager == null) {
            pager = (ViewPager) view.getParent();
        }
        int leftInScreen = view.getLeft() - pager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - pager.getMeasuredWidth() / 2;
        // With a 1000-pixel pager, a page centred 500 pixels right of the middle gets rate 500 ×
        // 0.2 / 1000 = 0.1, so scale 0.9 and a shift of 10 dp to the left. The centred page keeps
        // scale 1. Pages whose centres are five or more pager widths away are left untouched.
        float offsetRate = (float) offsetX * 0.2f / pager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-maxOffset * offsetRate);
        }
    }
}
