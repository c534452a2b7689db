/*
 * Video item plus a selected flag, toggled while the history list is in editing mode.
 */
package com.quadavan.fhvideo.user.provider;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class History extends MainVideoItem {

    public boolean selected;
}
