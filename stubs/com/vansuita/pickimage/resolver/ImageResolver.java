// Stand-in for the unserved PickImage library: the camera and gallery intents of a pick, and
// which of the two a returned intent answers.
package com.vansuita.pickimage.resolver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.vansuita.pickimage.bundle.PickSetup;

import java.io.File;

public class ImageResolver {

    private final Activity activity;

    public ImageResolver(Activity activity, PickSetup setup) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The file the camera writes to; the same for every pick, so it is known again when the
     * result comes back.
     */
    public Uri getCameraUri() {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return Uri.fromFile(new File(dir, "pick_camera.jpg"));
    }

    public Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
        return intent;
    }

    public Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The camera answers with no data Uri, since it wrote to getCameraUri; the gallery answers
     * with the picked image's Uri.
     */
    public boolean fromCamera(Intent data) {
        return data == null || data.getData() == null || data.getData().equals(getCameraUri());
    }
}
