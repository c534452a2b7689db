/*
 * Event telling listeners whether the channel editor popup is opening (true) or closing (false).
 */
package com.calbedor.channellib.channel.channel.model;

public class ChannelEditEvent {
    public boolean open;
    public ChannelEditEvent(boolean isOpen){
        this.open = isOpen;
    }
}
