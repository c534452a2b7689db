package com.calbedor.channellib.channel.channel.presenter;

/**
 * Listener for channel item moves
 *
 */
public interface ChannelMoveListener {

    /**
     * from and to are the item's positions before and after the move.
     */
    void onItemMoved(int from, int to);

}
