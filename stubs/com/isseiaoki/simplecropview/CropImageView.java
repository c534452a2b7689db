// Stand-in for the unserved SimpleCropView library: an ImageView that loads an image from a Uri,
// rotates it in steps of 90 degrees and crops the largest centred square, saved to a Uri. Loading
// and cropping run on a worker thread; the callbacks run on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.animation.SimpleValueAnimatorListener;
import com.isseiaoki.simplecropview.animation.ValueAnimatorV14;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The frame is a fixed, centred square with no touch handling, unlike SimpleCropView, where the
 * user can drag and resize the crop frame.
 */
public class CropImageView extends ImageView {

    private static final int MAX_DECODE_SIZE = 2048;
    private static final long ROTATE_DURATION = 150;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimatorV14 rotateAnimator = new ValueAnimatorV14(new DecelerateInterpolator());

    private Bitmap bitmap;
    /** Rotation of the image in degrees, a multiple of 90. */
    private int angle;
    /** Angle drawn while a rotation animates towards angle. */
    private float drawnAngle;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The cropped bitmap is scaled down to fit width x height; 0 keeps its size.
     */
    public void setOutputMaxSize(int width, int height) {
        outputMaxWidth = width;
        outputMaxHeight = height;
    }

    /**
     * Reads the image at uri on a worker thread and shows it unrotated; it is then the view's drawable.
     */
    public void startLoad(final Uri uri, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap loaded = decode(uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = loaded;
                            setImageBitmap(loaded);
                            angle = 0;
                            drawnAngle = 0;
                            invalidate();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e("An error occurred while loading the image", e);
                    postError(callback);
                }
            }
        });
    }

    /**
     * Turns the image by degrees, animated.
     */
    public void rotateImage(RotateDegrees degrees) {
        final float from = drawnAngle;
        angle = (angle + degrees.getValue() + 360) % 360;
        final float to = from + degrees.getValue();
        rotateAnimator.addAnimatorListener(new SimpleValueAnimatorListener() {
            @Override
            public void onAnimationStarted() {
            }

            @Override
            public void onAnimationUpdated(float factor) {
                drawnAngle = from + (to - from) * factor;
                invalidate();
            }

            @Override
            public void onAnimationFinished() {
                drawnAngle = angle;
                invalidate();
            }
        });
        rotateAnimator.startAnimation(ROTATE_DURATION);
    }

    /**
     * Crops the rotated image to its largest centred square on a worker thread, hands the bitmap to
     * cropCallback and writes it as JPEG to saveUri for saveCallback.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final int rotation = angle;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    cropped = crop(source, rotation);
                } catch (Exception e) {
                    Logger.e("An error occurred while cropping the image", e);
                    postError(cropCallback);
                    postError(saveCallback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                OutputStream out = null;
                try {
                    out = getContext().getContentResolver().openOutputStream(saveUri);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    out = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveCallback != null) {
                                saveCallback.onSuccess(saveUri);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e("An error occurred while saving the image", e);
                    postError(saveCallback);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    private void postError(final com.isseiaoki.simplecropview.callback.Callback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIZE
                || bounds.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            return decoded;
        } finally {
            in.close();
        }
    }

    /**
     * Always crops the largest centred square of the rotated image, whereas SimpleCropView crops
     * to the frame the user set and to its chosen crop mode.
     */
    private Bitmap crop(Bitmap source, int rotation) {
        if (source == null) {
            throw new IllegalStateException("No image loaded");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        int side = Math.min(rotated.getWidth(), rotated.getHeight());
        Bitmap square = Bitmap.createBitmap(rotated, (rotated.getWidth() - side) / 2,
                (rotated.getHeight() - side) / 2, side, side);
        int outputSide = side;
        if (outputMaxWidth > 0 && outputMaxHeight > 0) {
            outputSide = Math.min(side, Math.min(outputMaxWidth, outputMaxHeight));
        }
        if (outputSide != side) {
            square = Bitmap.createScaledBitmap(square, outputSide, outputSide, true);
        }
        return square;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(drawnAngle);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float scale = Math.min(viewWidth / bounds.width(), viewHeight / bounds.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + viewWidth / 2f, getPaddingTop() + viewHeight / 2f);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);

        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float side = Math.min(image.width(), image.height());
        RectF frame = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
                image.centerX() + side / 2, image.centerY() + side / 2);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        rotateAnimator.cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Rotation steps for rotateImage.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
