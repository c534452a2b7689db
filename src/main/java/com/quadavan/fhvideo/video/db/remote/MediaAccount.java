/*
 * Plain data holder pairing an Account with text, bg and followType values.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

public class MediaAccount extends BaseEntity {
    public Account user;
    public String text;
    public String bg;
    public int followType;
}
