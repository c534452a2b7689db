/*
 * Wraps a list of MediaAccountCategory as the list library's response type, with a single page
 * only.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.net.response.ResponseItems;

import java.util.List;

public class MediaAccountCategoryResponse implements ResponseItems {
    public List<MediaAccountCategory> categories;

    @Override
    public List getItems() {
        return categories;
    }

    @Override
    public boolean hasMore() {
        // Always false, so paging stops after this response.
        return false;
    }

    @Override
    public String getMorePage() {
        // There is no next page key, because hasMore is false.
        return null;
    }
}
