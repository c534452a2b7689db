// Stand-in for the unserved GSYVideoPlayer library: the shared manager. It knows the one current
// player with its play tag and list position, and pauses or resumes it for the activities.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager instance;

    private GSYVideoPlayer current;
    private String playTag = "";
    private int playPosition = -1;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /**
     * Pauses the current player, if it plays.
     */
    public static void onPause() {
        GSYVideoPlayer player = instance().current;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /**
     * Resumes the current player, if it was paused.
     */
    public static void onResume() {
        GSYVideoPlayer player = instance().current;
        if (player != null) {
            player.onVideoResume();
        }
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return current;
    }

    /**
     * Makes player the current one; the one before it is released first.
     */
    public void setCurrentPlayer(GSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
        playTag = player == null ? "" : player.getPlayTag();
        playPosition = player == null ? -1 : player.getPlayPosition();
    }

    public String getPlayTag() {
        return playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }
}
