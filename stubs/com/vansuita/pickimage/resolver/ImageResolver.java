// Stand-in for the unserved PickImage library: the camera and gallery intents of a pick, and
// which of the two a returned intent answers.
package com.vansuita.pickimage.resolver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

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
     * The content Uri, of the app's FileProvider ("<package>.fileprovider"), of the cache file the
     * camera writes to; the same for every pick, so it is known again when the result comes back.
     */
    public Uri getCameraUri() {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(activity.getCacheDir(), "pick_camera.jpg"));
    }

    public Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
