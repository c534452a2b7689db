/*
 * Plain holder exposing a single title TextView field.
 */
package com.quadavan.fhvideo.discover.provider;

import android.widget.TextView;

public class DiscoverItemHolder {
    public TextView title;
}
