/*
 * Adds nothing to MainVideoItem; it is a MainVideoItem under its own type name.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

public class DailyRecommendItem extends MainVideoItem {
}
