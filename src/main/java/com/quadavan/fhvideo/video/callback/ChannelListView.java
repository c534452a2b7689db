/*
 * Callback through which a list of channels is handed to its view for display.
 */
package com.quadavan.fhvideo.video.callback;

import com.quadavan.fhvideo.video.db.remote.ChannelList;

import java.util.List;

public interface ChannelListView extends BaseView {
    void showChannels(List<ChannelList.Channel> channels);
}
