/*
 * Chainable holder for one pick's uri, file path, decoded bitmap or error.
 */
package com.vansuita.pickimage.result;

import android.graphics.Bitmap;
import android.net.Uri;

public class PickResult {

    private Uri uri;
    private String path;
    private Throwable error;
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public PickResult setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Both overloads store into the same field. An Exception argument resolves to this one, while
     * a plain Error, as in PickTask, resolves to the Throwable one.
     */
    public PickResult setError(final Exception error) {
        this.error = error;
        return this;
    }

    public PickResult setError(final Throwable error) {
        this.error = error;
        return this;
    }

    public PickResult setPath(String path) {
        this.path = path;
        return this;
    }
}
