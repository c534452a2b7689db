/*
 * Header row for one selection. It copies the name as title, plus the icon and the channel id,
 * which the header click passes on.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.library.BaseEntity;

public class EntertainmentHead extends BaseEntity {
    public String title;
    public String icon;
    public long channelId;


    public EntertainmentHead(Discovery.EntertainmentSelection selection) {
        title = selection.name;
        this.icon = selection.icon;
        this.channelId = selection.channelId;
    }
}
