// Stand-in for the unserved GSYVideoPlayer library: the base player view. It renders no video; it
// keeps the player's state (url, title, play state, position, fullscreen, play tag and position)
// and fires the callbacks as a real player would, so the app's code runs on.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;

public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected StandardVideoAllCallBack callBack;
    protected RelativeLayout thumbImageViewLayout;
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    protected ImageView backButton;
    protected TextView titleTextView;
    protected ImageView fullscreenButton;

    protected String url;
    protected String title;
    protected boolean cacheWithPlay;
    protected int currentState = CURRENT_STATE_NORMAL;
    protected boolean ifCurrentIsFullscreen;
    protected String playTag = "";
    protected int playPosition = -1;
    protected long seekOnStart;
    protected boolean rotateViewAuto = true;
    protected boolean lockLand;
    protected boolean showFullAnimation = true;
    protected boolean needLockFull;

    /** Position in ms at the last start or pause, and the clock reading of the last start. */
    private long position;
    private long startedAt;
    /** Length in ms, known only for local files; 0 when unknown, then playback never completes. */
    private long duration;
    private boolean pausedByManager;
    private int orientationBeforeFullscreen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (currentState != CURRENT_STATE_PREPAREING) {
                return;
            }
            setState(CURRENT_STATE_PLAYING);
            if (callBack != null) {
                callBack.onPrepared(url, title, GSYVideoPlayer.this);
            }
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            position = duration;
            setState(CURRENT_STATE_AUTO_COMPLETE);
            if (callBack != null) {
                callBack.onAutoComplete(url, title, GSYVideoPlayer.this);
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageViewLayout = new RelativeLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topContainer = new LinearLayout(context);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        topContainer.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottomContainer.addView(fullscreenButton);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Releases the current player of the shared manager.
     */
    public static void releaseAllVideos() {
        GSYVideoManager.instance().setCurrentPlayer(null);
    }

    /**
     * Leaves fullscreen if the current player is in it; true when it was.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoPlayer player = GSYVideoManager.instance().getCurrentPlayer();
        if (player != null && player.isIfCurrentIsFullscreen()) {
            player.clearFullscreen(context);
            return true;
        }
        return false;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * A new url stops what played before (fullscreen stays); the player shows its thumb until
     * startPlayLogic.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (currentState != CURRENT_STATE_NORMAL && url != null && !url.equals(this.url)) {
            stop();
        }
        // cachePath is dropped and cacheWithPlay is only stored, so nothing is cached here, while
        // the library caches the stream, in cachePath when one is given, when cacheWithPlay is
        // true.
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        titleTextView.setText(title);
        return true;
    }

    /**
     * Starts playback of the set url from the seek position; it becomes the manager's current
     * player and is prepared on the next main-thread turn.
     */
    public void startPlayLogic() {
        if (url == null || url.length() == 0) {
            return;
        }
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completed);
        GSYVideoManager.instance().setCurrentPlayer(this);
        position = seekOnStart;
        seekOnStart = 0;
        duration = readLocalDuration(url);
        setState(CURRENT_STATE_PREPAREING);
        handler.post(prepared);
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            pausedByManager = true;
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE && pausedByManager) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Out of fullscreen and back to the thumb, position 0.
     */
    public void release() {
        if (ifCurrentIsFullscreen) {
            clearFullscreen(getContext());
        }
        stop();
    }

    private void stop() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completed);
        setState(CURRENT_STATE_NORMAL);
        position = 0;
    }

    /**
     * Playback position in ms; while playing it runs on with the clock.
     */
    public int getCurrentPositionWhenPlaying() {
        // Position is counted by the uptime clock since the last start, not read from a decoder as
        // in the library: a start at 2000 ms read 1500 ms later gives 3500, cut down to the
        // duration when one is known.
        long now = position;
        if (currentState == CURRENT_STATE_PLAYING) {
            now += SystemClock.uptimeMillis() - startedAt;
        }
        if (duration > 0 && now > duration) {
            now = duration;
        }
        return (int) now;
    }

    public int getCurrentState() {
        return currentState;
    }

    protected void setState(int state) {
        if (currentState == CURRENT_STATE_PLAYING && state != CURRENT_STATE_PLAYING) {
            position = getCurrentPositionWhenPlaying();
            handler.removeCallbacks(completed);
        }
        if (state == CURRENT_STATE_PLAYING) {
            pausedByManager = false;
            startedAt = SystemClock.uptimeMillis();
            if (duration > 0) {
                handler.postDelayed(completed, Math.max(duration - position, 0));
            }
        }
        currentState = state;
        thumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE
                ? VISIBLE : INVISIBLE);
        onStateChanged(state);
    }

    /**
     * Called after every state change; subclasses follow the state here.
     */
    protected void onStateChanged(int state) {
    }

    /**
     * Enters fullscreen: landscape when locked to it, and status bar hidden when asked.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library builds a separate fullscreen player, adds it over the window's content and
        // returns that new view; this stub only flags this same player and returns it, so callers
        // get back the player they called.
        if (!ifCurrentIsFullscreen) {
            ifCurrentIsFullscreen = true;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                orientationBeforeFullscreen = activity.getRequestedOrientation();
                if (lockLand) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Only the status bar is handled and actionBar is ignored, whereas the library
                // also hides the support action bar when actionBar is true.
                if (statusBar) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            if (callBack != null) {
                callBack.onEnterFullscreen(url, title, this);
            }
        }
        return this;
    }

    protected void clearFullscreen(Context context) {
        ifCurrentIsFullscreen = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setRequestedOrientation(orientationBeforeFullscreen);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title, this);
        }
    }

    private static long readLocalDuration(String url) {
        Uri uri = Uri.parse(url);
        if (!"file".equals(uri.getScheme())) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return thumbImageViewLayout;
    }

    /**
     * Puts view, filling the player, in the thumb layout in place of the thumb before.
     */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        thumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /**
     * rotateViewAuto, showFullAnimation and needLockFull are only stored and nothing in this stub
     * reads them, whereas the library uses them for sensor rotation, the fullscreen animation and
     * the lock button.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }
}
