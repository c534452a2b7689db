/*
 * Holds a list of media account names as strings.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

import java.util.List;

public class MediaAccountLastUpdate extends BaseEntity {
    public List<String> lastUpdateMediaAccountName;
}
