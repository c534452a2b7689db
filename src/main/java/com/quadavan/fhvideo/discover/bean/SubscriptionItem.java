/*
 * One ranked account: user supplies avatar, nick and id, and popularity feeds the shown popularity
 * label.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.library.BaseEntity;

public class SubscriptionItem extends BaseEntity {

    public Account user;
    public String text;
    public String bg;
    public float popularity;
}
