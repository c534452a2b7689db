// Stand-in for the unserved GSYVideoPlayer library: the callbacks a player fires, set through
// setStandardVideoAllCallBack. Each gets the url and then the title and the player.
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
