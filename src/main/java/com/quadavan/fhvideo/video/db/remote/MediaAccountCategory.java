/*
 * A named group of MediaAccount entries with cid and max values.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

import java.util.List;

public class MediaAccountCategory extends BaseEntity {
    public String name;
    public int cid;
    /**
     * Defaults to 8 and keeps that value unless the data sets it.
     */
    public int max = 8;
    public List<MediaAccount> mediaAccounts;
}
