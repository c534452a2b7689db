/*
 * Marker interface for views that follow a ViewPager's page changes.
 */
package com.quadavan.fhvideo.comment.support.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
