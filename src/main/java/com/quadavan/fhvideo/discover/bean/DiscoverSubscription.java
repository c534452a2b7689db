/*
 * Wraps the subscription items as one list item, which SubscriptionViewBinder lays out as a nested
 * horizontal grid.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.library.BaseEntity;

import java.util.ArrayList;

public class DiscoverSubscription extends BaseEntity{

    public ArrayList<SubscriptionItem> list;

    public DiscoverSubscription(ArrayList<SubscriptionItem> list) {
        this.list = list;
    }
}
