/*
 * Plain data holder for one media account's profile text, images, counts and follow type.
 */
package com.quadavan.fhvideo.user.provider;

import com.quadavan.library.BaseEntity;

public class MediaAccountDetail extends BaseEntity {

    public int articleCount;
    public String bg;
    public String img;
    public String name;
    public long uid;
    public String text;
    public int fansCount;
    public int followType;
}
