package com.calbedor.channellib.channel.channel;

import android.view.View;

import java.util.List;

/**
 * Callbacks of the channel manager view.
 */
public interface ChannelManagerCallbacks {

    /**
     * Feeds the manager view its channels and hears about the user's changes.
     */
    interface DataChangeListener {
        /**
         * The user changed the channels; myChannels are the subscribed ones in their new order.
         */
        void updateOrder(boolean isChanged, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels);

        /**
         * The view asks to be closed; update is true when channels changed while it was open.
         */
        void dismissPopup(boolean update);

        List<ChannelEntity> getSubscribedEntities();

        List<ChannelEntity> getUnsubscribedEntities();

        /**
         * A subscribed channel was picked at position, or -1 for none; update as in dismissPopup.
         */
        void onItemAction(View v, boolean update, int position);
    }
}
