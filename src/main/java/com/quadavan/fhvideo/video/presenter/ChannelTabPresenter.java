/*
 * Loads the channel tab list through a cached request, flattens the subscribed and other channels
 * into one ordered list for the view, and sends the chosen tab ids back to the server. Each
 * request's subscriber is added to the base set, so detachView cancels it. channelService is a
 * second field filled by the same factory call as the base apiProvider, and it is also cleared on
 * detach.
 */
package com.quadavan.fhvideo.video.presenter;

import android.content.Context;
import android.util.Log;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.video.callback.ChannelListView;
import com.quadavan.fhvideo.video.db.remote.ChannelList;
import com.quadavan.library.net.response.BaseResponseCacheSubscriber;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelTabPresenter extends BasePresenter<ChannelListView> {

    ApiProvider channelService;

    public ChannelTabPresenter(Context context,ChannelListView view) {
        super(context, view);
        channelService = ApiFactory.getInstance(context);
    }

    public void loadChannels() {
        BaseResponseCacheSubscriber subscriber = new BaseResponseCacheSubscriber(){
            @Override
            public void onDataResponse(Object data) {
                handleChannels((ChannelList)data);
            }

            // Subscribed channels come first with isSubscrit set to 1, then the others with 0, and
            // null entries are skipped. For example, mine [A, B] and other [C] give [A, B, C]
            // flagged 1, 1, 0. A null list still shows an empty tab list.
            public void handleChannels(ChannelList channelList) {
                ArrayList<ChannelList.Channel> tabs = new ArrayList();

                if (channelList != null) {
                    if (channelList.mine != null) {
                        for (ChannelList.Channel channel : channelList.mine) {
                            if (channel != null) {
                                channel.isSubscrit = 1;
                                tabs.add(channel);
                            }
                        }
                    }

                    if (channelList.other != null) {
                        for (ChannelList.Channel channel : channelList.other) {
                            if (channel != null) {
                                channel.isSubscrit = 0;
                                tabs.add(channel);
                            }
                        }
                    }
                }
                view.showChannels(tabs);
            }
        };


          addSubscription(subscriber);
          // The cache key joins a fixed prefix with the application-wide suffix, and the
          // cache-and-remote strategy can hand the subscriber both stored and fresh data.
          channelService.getService().getChannels()
                            .compose(channelService.getCache().transformer("channel_tab_"+ FhvideoApplication.cacheKeySuffix, com.zchu.rxcache.strategy.CacheStrategy.cacheAndRemote()))
                            .subscribe(subscriber);
    }

    /**
     * Builds a channel that is pinned (isFix 1) and subscribed; its negative id keeps saveTabs
     * from sending it.
     */
    public ChannelList.Channel createDefaultChannel(){
        ChannelList.Channel channel = new ChannelList.Channel();
        channel.name = "推荐";
        channel.id = -999L;
        channel.isFix = 1;
        channel.isSubscrit = 1;
        return  channel;
    }

    public void saveTabs(List<ChannelList.Channel> channels) {

        JSONArray jsonArray = new JSONArray();
        if(channels != null){
            for(ChannelList.Channel channel : channels){
                // Only positive ids are sent, so a list holding the default channel, 12 and 7 is
                // posted as "[12,7]"; a null list posts "[]".
                if(channel.id > 0){
                    jsonArray.put(channel.id);
                }
            }
        }


        BaseResponseDataSubscriber subscriber = new BaseResponseDataSubscriber<String>(){

            @Override
            public void onDataResponse(String data) {
                onSaved(data);
            }

            public void onSaved(String data) {
                Log.d("www","save tab success.");
            }
        };
        addSubscription(subscriber);
        channelService.getService().saveChannels(jsonArray.toString())
                .subscribe(subscriber);

    }

    @Override
    public void detachView() {
        super.detachView();
        channelService = null;
    }
}
