/*
 * Holds several lists of channels, and each channel converts itself into the channel library's
 * ChannelEntity. The mine, other, rec, list and game lists all hold the same Channel type. Each
 * Channel maps its own fields onto a fresh entity when asked.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;
import com.calbedor.channellib.channel.channel.ChannelEntity;

import java.util.List;

public class ChannelList extends BaseEntity {

    public List<Channel> mine;
    public List<Channel> other;
    public List<Channel> rec;
    public List<Channel> list;
    public List<Channel> game;

    public ChannelList() {
    }

    public static class Channel extends BaseEntity implements ChannelEntity.Channelable {
        public String name;
        public String icon;
        public int isFix;
        public int isSubscrit;
        public long parentId;
        /**
         * Starts at 0, and createChannelEntity never reads it.
         */
        public int _isGameType = 0;
        public boolean isSelected;

        @Override
        public ChannelEntity createChannelEntity() {
            // A new entity is built on every call, so changing it does not change this channel.
            ChannelEntity channelEntity = new ChannelEntity();
            // Only a value of exactly 1 counts as fixed, so 0, 2 or -1 all give false.
            channelEntity.setFixed(isFix == 1);
            channelEntity.setTitle(name);
            channelEntity.setImage(icon);
            channelEntity.setChannelId(id);
            channelEntity.setSubscribed(isSubscrit);
            return channelEntity;
        }
    }
}
