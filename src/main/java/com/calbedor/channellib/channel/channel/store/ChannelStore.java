/*
 * Holds the channel list in memory and derives subscribed and unsubscribed views of it from each
 * item's flag.
 */
package com.calbedor.channellib.channel.channel.store;

import android.support.annotation.NonNull;

import com.calbedor.channellib.channel.channel.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道存储数据
 */
public class ChannelStore {

    /**
     * One list instance lives for the store's whole life; setChannels refills it in place, and
     * getChannels hands out this live list.
     */
    List<ChannelItem> channels = new ArrayList<>();


    public ChannelStore(){

    }

    /**
     * Returns a new list, but it holds the stored item objects themselves, so changing an item (as
     * updateOrder does) changes the store.
     */
    public List<ChannelItem> getSubscribedChannels() {
        List<ChannelItem> savedList = getChannels();
        List<ChannelItem> itemList = new ArrayList<>();
        for (ChannelItem t : savedList) {
            if (t.isSubscribed()) {
                itemList.add(t);
            }
        }
        return itemList;
    }

    public List<ChannelItem> getUnsubscribedChannels() {
        List<ChannelItem> savedList = getChannels();
        List<ChannelItem> itemList = new ArrayList<>();
        for (ChannelItem t : savedList) {
            if (!t.isSubscribed()) {
                itemList.add(t);
            }
        }
        return itemList;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the store.
     */
    public void setChannels(@NonNull List<ChannelItem> channels){
        this.channels.clear();
        this.channels.addAll(channels);
    }

    public List<ChannelItem> getChannels(){
        return channels;
    }

}
