/*
 * Shows the image at sourceUri in a crop view, lets the user rotate it a quarter turn either way,
 * and on Done crops it and writes the result to one fixed cache file. initView needs cropImageView
 * and sourceUri set before it runs. One click listener sends each button to saving or rotating.
 * The saved file's Uri goes back to the caller as the activity result.
 */
package com.quadavan.fhvideo.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.quadavan.fhvideo.R;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.util.ToastUtil;

import java.io.File;

public class CropActivity extends ToolbarBaseActivity {

    /**
     * Bound from the layout before initView runs, because initView uses it at once.
     */
    CropImageView cropImageView;

    /**
     * Image to crop, taken from the "uri" intent extra. It stays null when that extra is absent.
     */
    Uri sourceUri;

    void initView() {
        // Caps the saved crop at 300 by 300 pixels whatever the source size.
        cropImageView.setOutputMaxSize(300, 300);
        cropImageView.startLoad(sourceUri, new LoadCallback(){

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {}
        });
        findViewById(R.id.buttonDone).setOnClickListener(buttonClickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(buttonClickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(buttonClickListener);
    }
    /**
     * One listener serves all three buttons and branches on the clicked view's id. A click from
     * any other view matches no branch and does nothing.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonDone) {
                saveCroppedImage();
            } else if (v.getId() == R.id.buttonRotateLeft) {
                // ROTATE_M90D turns the image by minus 90 degrees and ROTATE_90D by plus 90, so
                // the two buttons undo each other.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            } else if (v.getId() == R.id.buttonRotateRight) {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        }
    };

    /**
     * The output is written to getTempUri(). The success callback hands the written Uri back to
     * the caller and closes the screen; a failed crop or save closes the progress dialog and says
     * so, leaving the screen to try again.
     */
    public void saveCroppedImage() {
        showProgressDialog("请稍候...");
        // Crop and save are chained in one call. The crop callback's success branch is empty, so
        // the dialog is closed only when saving succeeds or when either step fails.
        cropImageView.startCrop(getTempUri(), new com.isseiaoki.simplecropview.callback.CropCallback() {
            @Override public void onSuccess(Bitmap bitmap) {
            }

            @Override public void onError() {
                dismissProgressDialog();
                ToastUtil.show("裁剪失败");
            }
        }, new SaveCallback() {
            @Override
            public void onSuccess(Uri outputUri) {
                dismissProgressDialog();
                Intent data = new Intent();
                data.setData(outputUri);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                ToastUtil.show("裁剪失败");
            }
        });
    }

    /**
     * Every save goes to the same file named "temp" in the app cache directory, so each crop
     * replaces the one before it.
     */
    public Uri getTempUri() {
        return Uri.fromFile(new File(getContext().getCacheDir(), "temp"));
    }

}
