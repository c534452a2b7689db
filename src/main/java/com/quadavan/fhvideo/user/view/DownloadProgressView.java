/*
 * Draws a circular download indicator: a translucent ring, a primary-colored arc whose length
 * follows percent, and either the percent text or a pause icon depending on state. setPercent and
 * setState store a value and call postInvalidate, which schedules a redraw from any thread. The
 * next onDraw reflects both values. The icon bitmap is decoded lazily in onDraw and recycled when
 * the view leaves the window.
 */
package com.quadavan.fhvideo.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.provider.DownloadState;
import com.quadavan.library.util.DensityUtils;

public class DownloadProgressView extends View {
    private Paint paint;
    private TextPaint textPaint;
    private int percent;
    private int state;
    private Bitmap bitmap;
    public DownloadProgressView(Context context) {
        super(context);
        initPaints();
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void initPaints(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(DensityUtils.dp2px(12.0F));
    }

    public void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = getWidth()/2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.download_progress_stroke));
        // translucent white track
        paint.setColor(0x66FFFFFF);
        canvas.drawCircle(getWidth()/2,getHeight()/2, radius-getResources().getDimensionPixelSize(R.dimen.download_progress_stroke),paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        RectF rectf = new RectF();
        rectf.left = getResources().getDimensionPixelSize(R.dimen.download_progress_stroke);
        rectf.top = getResources().getDimensionPixelSize(R.dimen.download_progress_stroke);
        rectf.right = getWidth() -getResources().getDimensionPixelSize(R.dimen.download_progress_stroke);
        rectf.bottom = getHeight()-getResources().getDimensionPixelSize(R.dimen.download_progress_stroke);
        // Angles are in degrees, starting at -90 (the top of the circle) and sweeping clockwise.
        // For example, percent 50 gives 50 * 3.6 = 180 degrees, a half ring. The oval is inset by
        // the stroke width on every side, which on a square view matches the radius of the track
        // circle.
        canvas.drawArc(rectf,-90,percent*3.6f, false, paint);
        if(state == DownloadState.STATE_DOWNLOADING){
            String text = percent+"%";
            Rect bound = new Rect();
            textPaint.getTextBounds(text,0,text.length(), bound);
            // x centers the text's measured width. Using (height + text height) / 2 as the
            // baseline roughly centers the glyph bounds vertically: height 100 and text height 20
            // put the baseline at 60, so the text spans about 40 to 60.
            canvas.drawText(text, (getWidth()-bound.width())/2.0F,(getHeight()+bound.height())/2.0F, textPaint);
        }else if(state == DownloadState.STATE_PAUSE){
            // The bitmap is recycled on detach, so it is decoded again here if the view is drawn
            // after being reattached.
            if(bitmap == null || bitmap.isRecycled()){
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video_download_white);
            }
            canvas.drawBitmap(bitmap, (getWidth()-bitmap.getWidth())/2.0F,(getHeight()-bitmap.getHeight())/2.0F,null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    public void setState(int state) {
        this.state = state;
        postInvalidate();
    }
}
