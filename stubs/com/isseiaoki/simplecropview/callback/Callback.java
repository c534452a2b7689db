// Stand-in for the unserved SimpleCropView library: the failure half of every CropImageView callback.
package com.isseiaoki.simplecropview.callback;

public interface Callback {

    void onError();
}
