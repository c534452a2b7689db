package com.calbedor.channellib.channel.channel;

/**
 * A channel as the channel manager shows it.
 */
public class ChannelEntity {
    private String title;
    private String image;
    private long channelId;
    /** 1 subscribed (the default, as for ChannelItem), any other value unsubscribed. */
    private int subscribed = 1;
    /** Fixed channels stay in the channel bar and cannot be moved or unsubscribed. */
    private boolean fixed;

    public ChannelEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Anything that can be shown as a channel.
     */
    public interface Channelable {
        ChannelEntity createChannelEntity();
    }
}
