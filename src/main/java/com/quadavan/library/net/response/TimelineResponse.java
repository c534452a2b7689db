/*
 * Base for paged responses where next == 1 means more items exist and timeline is returned as the
 * value for fetching the next page.
 */
package com.quadavan.library.net.response;

import java.io.Serializable;

public abstract class TimelineResponse implements ResponseItems, Serializable {

    public int next;
    public String timeline;

    @Override
    public boolean hasMore() {
        return this.next == 1;
    }
    @Override
    public String getMorePage() {
        return this.timeline;
    }
}
