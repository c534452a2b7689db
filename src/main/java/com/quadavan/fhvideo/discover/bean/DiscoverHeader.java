/*
 * Wraps the banner list as one list item, which DiscoverHeaderViewBinder pages through in a loop.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.library.BaseEntity;

import java.util.ArrayList;

public class DiscoverHeader extends BaseEntity {

    public ArrayList<DiscoverBanner> banners;

    public DiscoverHeader(ArrayList<DiscoverBanner> banners) {
        this.banners = banners;
    }
}
