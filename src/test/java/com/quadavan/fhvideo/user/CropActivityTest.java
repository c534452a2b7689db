/*
 * Runs CropActivity_ on real bitmaps. The first test loads a 400 by 600 picture from
 * UserInfoActivityTest.image, turns it left once, presses done and reads the saved file back to
 * check its size and where its colours ended up. The second test points the activity at a file
 * that does not exist and checks that done ends in a toast, with the busy dialog closed and the
 * activity still open. near maps lossy JPEG pixels to pure red or blue so the colour assertions
 * can compare exactly.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode is used so that decoded, rotated and saved bitmaps carry real pixel values
 * for getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void theRotatedPictureIsCroppedToTheSquareAndHandedBack() throws Exception {
        Uri picked = UserInfoActivityTest.image(400, 600);
        CropActivity_.CropIntentBuilder builder = CropActivity_.intentBuilder(RuntimeEnvironment.getApplication()).setUri(picked);
        final CropActivity_ crop = Robolectric.buildActivity(CropActivity_.class, builder.get()).setup().get();
        // The picture loads asynchronously, so done is pressed only once the crop view has a
        // drawable.
        AppTestSupport.await(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);

        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        AppTestSupport.await(() -> crop.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = shadowOf(crop).getResultIntent().getData();
        // The result is written to a file named temp in the cache directory and handed back as its
        // file URI.
        assertEquals(Uri.fromFile(new File(crop.getCacheDir(), "temp")), saved);
        Bitmap square = BitmapFactory.decodeFile(saved.getPath());
        // The saved crop is a 300 by 300 square taken from the 400 by 600 source.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // turned left, the red top is now on the left
        assertEquals(Color.RED, near(square.getPixel(30, 280)));
        // (270, 20) lies 30 pixels from the right and 20 from the top, while (30, 280) lies 30
        // from the left and 20 from the bottom, so these two checks pin the orientation after the
        // left turn.
        assertEquals(Color.BLUE, near(square.getPixel(270, 20)));
    }

    /** A picture that cannot be read: done closes the busy dialog, says so and stays. */
    @Test
    public void aFailedCropClosesTheBusyDialogAndSaysSo() {
        // A file URI in the cache directory that nothing writes, so reading the picture fails.
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        CropActivity_.CropIntentBuilder builder = CropActivity_.intentBuilder(RuntimeEnvironment.getApplication()).setUri(gone);
        final CropActivity_ crop = Robolectric.buildActivity(CropActivity_.class, builder.get()).setup().get();

        crop.findViewById(R.id.buttonDone).performClick();
        // A busy dialog shows at once when done is pressed, before the failure is known.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.await(() -> "裁剪失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a failed crop the activity stays open rather than returning a result.
        assertFalse(crop.isFinishing());
    }

    /** The pure colour a JPEG pixel stands for. */
    private static int near(int pixel) {
        // A red channel above 200 with blue below 60 counts as red, and the reverse counts as
        // blue; for example (230, 10, 40) becomes Color.RED, while any other pixel is returned
        // unchanged so a failing assertion shows its real value.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? Color.RED
                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }
}
