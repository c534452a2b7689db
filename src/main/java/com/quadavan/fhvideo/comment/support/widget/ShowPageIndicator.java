/*
 * Draws one dot per ViewPager page and a rounded bar that slides over them as the pager scrolls.
 * All geometry comes from radius: dots sit every 5 radii and the bar is 5 radii wide, so it fills
 * one slot. setViewPager reads the page count once and registers the view for scroll callbacks.
 * onPageScrolled turns the scroll position into scrollOffset, which onDraw uses to place the bar.
 */
package com.quadavan.fhvideo.comment.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ShowPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private int selectedColor;
    private int itemColor;
    private int pageCount;
    private int radius;
    private Paint paint;
    private int spacing;
    private int selectedWidth;
    /**
     * Left edge of the bar, in pixels.
     */
    private float scrollOffset;

    public ShowPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public void setItemColor(int color) {
        this.itemColor = color;
        postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // selectedWidth equals the dot pitch of five radii, so the bar covers exactly one slot.
        this.spacing = radius * 3;
        this.selectedWidth = radius * 5;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        postInvalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // The page count is read here, once per setViewPager call.
            pageCount = viewPager.getAdapter().getCount();
            postInvalidate();
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 4 and 3 pages give width 4*(2*5+6) = 64 and height 8; this call replaces
        // what super measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // dots are placed every 5 radii; the last one leaves room for the 5-radius wide selector
        this.setMeasuredDimension(radius * ((pageCount - 1) * 5 + 6), radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < pageCount; i++) {
            paint.setColor(itemColor);
            // Dot i is centered at radius*(5i+2.5); with radius 4 the centers are 10, 30 and 50,
            // the middle of each 20-pixel slot.
            canvas.drawCircle(radius * (i * 5 + 2.5F), radius, radius, paint);
        }

        // The bar spans scrollOffset to scrollOffset+5r; at page 0 with radius 4 that is 0..20,
        // over the first dot.
        RectF rectf = new RectF(scrollOffset, 0, scrollOffset + selectedWidth, radius * 2);
        paint.setColor(selectedColor);
        canvas.drawRoundRect(rectf, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float offset = position + positionOffset;
        // Example: radius 4, position 1 and positionOffset 0.5 give 4*5*1.5 = 30, halfway between
        // the second and third slots.
        scrollOffset = radius * 5 * offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
