/*
 * Callback pair for a subscribe action and a dismiss action.
 */
package com.calbedor.channellib.channel.channel.presenter;

public interface ChannelActionListener {
    void onSubscribe();

    void onDismiss();
}
