/*
 * A MainVideoItem that allows dislike, with nothing else changed.
 */
package com.quadavan.fhvideo.video.db.remote;

import java.io.Serializable;

public class VRecommendVideo extends MainVideoItem implements Serializable{



    /**
     * Returns true, so code that checks canDislike treats these items differently from plain
     * MainVideoItem.
     */
    @Override
    public boolean canDislike() {
        return true;
    }
}
