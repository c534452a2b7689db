// Stand-in for the unserved SimpleCropView library: gets the Uri startCrop wrote the crop to.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri outputUri);
}
