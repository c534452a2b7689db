/*
 * Channel data that converts itself into a ChannelEntity for the channel library.
 */
package com.quadavan.fhvideo.video.db.local;

import com.calbedor.channellib.channel.channel.ChannelEntity;

public class MyChannel implements ChannelEntity.Channelable {
    public String title;
    public String image;
    public String url;
    public int channelType;
    public int isFix;
    public int isSubscrible;


    @Override
    public ChannelEntity createChannelEntity() {
        // Only title, image and the fixed flag carry over, with fixed set when isFix equals 1;
        // url, channelType and isSubscrible are left out.
        ChannelEntity entity = new ChannelEntity();
        entity.setFixed(isFix == 1);
        entity.setTitle(title);
        entity.setImage(image);
        return entity;
    }
}
