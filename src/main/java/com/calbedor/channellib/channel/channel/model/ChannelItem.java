/*
 * Mutable channel record holding id, title, image, absolute order, a subscription flag and a fixed
 * flag. It sorts by orderId and converts itself into a ChannelEntity for display. Two items count
 * as equal when the entities they generate have the same title; otherwise equality falls back to
 * Object identity.
 */
package com.calbedor.channellib.channel.channel.model;

import com.calbedor.channellib.channel.channel.ChannelEntity;

/**
 * 频道实体
 * Model for a channel
 *
 */
public class ChannelItem implements ChannelEntity.Channelable, Comparable {

    private long channelId;
    private String image;
    private int orderId = 0;// 绝对坐标


    // title
    private String title;
    /**
     * Only the value 1 counts as subscribed in isSubscribed; 0 or any other number reads as
     * unsubscribed.
     */
    private int subscribed = 1;// 是否订阅
    private boolean fixed = false;// 是否固定在频道栏

    @Override
    public int compareTo(Object another) {
        return compareOrder((ChannelItem) another);
    }

    public ChannelItem() {

    }

    public void setFixed(boolean isFix) {
        this.fixed = isFix;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public final void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed == 1;
    }

    /**
     * Subtraction gives ascending order: orderIds 3 and 5 yield -2, so the item at 3 sorts first.
     */
    public final int compareOrder(ChannelItem another) {
        return getOrderId() - another.getOrderId();
    }

    /**
     * 获取该频道的绝对坐标
     */
    public final int getOrderId() {
        return orderId;
    }

    /**
     * 设置该频道的绝对坐标
     */
    public final void setOrderId(int abs_orderId) {
        this.orderId = abs_orderId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long id) {
        channelId = id;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ChannelItem) {
            ChannelItem other = (ChannelItem) o;
            ChannelEntity otherEntity = other.createChannelEntity();
            ChannelEntity myEntity = createChannelEntity();
            if(myEntity == null) return super.equals(o);
            // Title alone decides equality, so two items with different ids but the same title are
            // equal.
            if (myEntity.getTitle().equals(otherEntity.getTitle())) {
                return true;
            }
        }
        return super.equals(o);
    }

    /**
     * orderId is not copied, so the entity carries no position; callers rely on list order
     * instead.
     */
    @Override
    public ChannelEntity createChannelEntity() {
        ChannelEntity entity = new ChannelEntity();
        entity.setFixed(fixed);
        entity.setTitle(title);
        entity.setImage(image);
        entity.setChannelId(getChannelId());
        entity.setSubscribed(subscribed);
        return entity;
    }
}
