/*
 * Decodes a picked image from a content or file Uri into a Bitmap sized by a PickSetup. uri,
 * pickType and setup must all be set through the chained setters before calling process or
 * getPath. process first measures the image to choose a power-of-two sample size, rescales to
 * exactly the requested size when width and height differ, mirrors camera shots if setup asks, and
 * finally rotates. The rotation angle comes from the file's EXIF tag for camera images or from the
 * MediaStore orientation column for gallery images.
 */
package com.vansuita.pickimage.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageProcessor {

    private PickSetup setup;
    private Context context;
    private Uri uri;
    private EPickType pickType;

    public ImageProcessor(Context context) {
        this.context = context;
    }

    public static ImageProcessor from(Context context) {
        return new ImageProcessor(context);
    }

    public ImageProcessor setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public ImageProcessor setPickType(EPickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImageProcessor setSetup(PickSetup setup) {
        this.setup = setup;
        return this;
    }

    private Bitmap applyRotation(Bitmap bitmap) {
        int rotation = pickType == EPickType.CAMERA ? getExifRotation() : getGalleryRotation();
        return rotateBitmap(bitmap, rotation);
    }

    /**
     * Reads the file at uri's path; only the three plain rotation tags map to degrees, and any
     * other tag or any failure gives 0.
     */
    private int getExifRotation() {
        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:  return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) { e.printStackTrace(); }

        return 0;
    }

    /**
     * The MediaStore column already holds degrees. No cursor, no row, or any exception yields 0.
     */
    private int getGalleryRotation() {
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            int columnIndex = cursor.getColumnIndex(projection[0]);
            return cursor.getInt(columnIndex);
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * A null bitmap or zero rotation returns the input unchanged. If createBitmap hands back the
     * same object, the source is returned.
     */
    private Bitmap rotateBitmap(Bitmap src, int rotation) {
        if (rotation != 0 && src != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (!src.equals(rotatedBitmap)) {
                return rotatedBitmap;
            }
        }

        return src;
    }

    /**
     * A horizontal scale of -1 mirrors left to right, without filtering.
     */
    private Bitmap flipHorizontally(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(),source.getHeight(),matrix,false);
    }

    public Bitmap process() throws FileNotFoundException {
        // Tells content observers of this uri that it changed before it is read.
        context.getContentResolver().notifyChange(this.uri, null);

        // With no size given, the request becomes a square of maxSize. The setup object itself is
        // changed, so the new size stays for later uses of it.
        if (setup.getWidth() == 0 && setup.getHeight() == 0) {

            setup.setWidth(setup.getMaxSize());
            setup.setHeight(setup.getMaxSize());
        }

        Bitmap bitmap;

        // Square requests keep the sampled bitmap as decoded. Other sizes are stretched to the
        // exact width and height, which ignores the aspect ratio.
        if ((setup.getWidth() - setup.getHeight()) == 0) {
            bitmap = decodeSampled();
        } else {
            bitmap = decodeScaled();
        }

        // Mirroring runs before rotation, so rotation applies to the flipped image.
        if (pickType.equals(EPickType.CAMERA) && setup.isFlipped()) {
            bitmap = flipHorizontally(bitmap);
        }

        return applyRotation(bitmap);

    }

    public Uri getUri() {
        return this.uri;
    }

    public String getPath() {
        // Camera uris are file uris, so their path is used directly; gallery uris go through
        // MediaStore.
        return this.pickType.equals(EPickType.CAMERA) ? this.uri.getPath() : getRealPathFromUri();
    }

    /**
     * Any failure, such as a null cursor or a missing column, falls back to the uri's own path.
     */
    private String getRealPathFromUri() {
        String result;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            result = this.uri.getPath();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * A bounds-only decode reads just the dimensions. The stream is closed afterwards because
     * decodeSampled opens its own stream for the real decode.
     */
    private BitmapFactory.Options getSampleOptions() throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream stream = this.context.getContentResolver().openInputStream(this.uri);
        BitmapFactory.decodeStream(stream, null, options);
        try { stream.close(); } catch (Exception ignored) { }
        int width = options.outWidth, height = options.outHeight;
        int scale = 1;
        int reqWidth = setup.getWidth();
        int reqHeight = setup.getHeight();
        // Halves while both halves stay at or above the request. For 4000x3000 against 1000x1000,
        // the first pass gives 2000x1500 at scale 2; the next half height, 750, is too small, so
        // the scale stays 2.
        while (true) {
            if (width / 2 < reqWidth || height / 2 < reqHeight) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = scale;

        return sampleOptions;
    }

    private Bitmap decodeSampled() throws FileNotFoundException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, getSampleOptions());
        try { stream.close(); } catch (Exception ignored) { }
        return bitmap;
    }

    /**
     * Decodes with sampling, then scales without filtering to exactly the requested width and
     * height.
     */
    public Bitmap decodeScaled() throws FileNotFoundException {
        Bitmap bitmap = decodeSampled();

        int reqWidth = setup.getWidth();
        int reqHeight = setup.getHeight();

        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
    }


}
