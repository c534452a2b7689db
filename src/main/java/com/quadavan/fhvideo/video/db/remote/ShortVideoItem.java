/*
 * Serializable holder for a video's cover, title and url strings.
 */
package com.quadavan.fhvideo.video.db.remote;

import java.io.Serializable;

public class ShortVideoItem implements Serializable {
    public String cover;
    public String title;
    public String url;
}
