// Stand-in for the unserved SimpleCropView library: told when startLoad has shown the image.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {

    void onSuccess();
}
