/*
 * Plays a banner's video with a MediaPlayer rendering onto a TextureView. It also shows a play
 * button, a loading spinner, a mute toggle and a countdown of the remaining time. playBanner
 * starts at once when a surface exists; otherwise it sets pendingStart, and
 * onSurfaceTextureAvailable starts playback once the surface is created. startPlayback hands the
 * URL to prepareVideo, which resets the player and prepares asynchronously, and onPrepared then
 * starts it and seeks to savedPosition. Each info event reads the duration and restarts a
 * once-per-second progressUpdater chain on the handler. release stores the position, tears the
 * player down and stops the ticks, and destroying the surface calls it.
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.DiscoverBanner;
import com.quadavan.library.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DiscoverVideoPlayer extends FrameLayout implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        TextureView.SurfaceTextureListener,
        View.OnClickListener {
    final String logTag = "TexturePlayer";
    private PlaybackCallback callback;
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private Surface surface;
    /**
     * Position in ms kept across release() so that preparing the same URL again resumes there;
     * prepareVideo clears it when the URL changes.
     */
    private int savedPosition;
    /**
     * Set when playBanner runs before the TextureView has a surface; onSurfaceTextureAvailable
     * then starts playback and clears it.
     */
    private boolean pendingStart;
    /**
     * Total length in ms, reread on every info event; updateProgress subtracts the position from
     * it.
     */
    private int duration;
    /**
     * Starts at 0, so each new player is created muted until setVolume raises it.
     */
    private float volume = 0;
    /**
     * Compared with each URL in prepareVideo; a different one resets savedPosition.
     */
    private String currentUrl = "";
    private ImageView playButton;
    private ImageView voiceButton;
    private TextView durationView;
    /**
     * Bound to the looper of the thread that constructs the view, so progressUpdater ticks run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Banner last shown or played; the play button replays it.
     */
    public DiscoverBanner banner;

    public   DiscoverVideoPlayer(Context context){
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view and routes the surface callbacks and both button clicks
     * to this object; the constructor calls it once.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.discover_main_video_layout,this);
        textureView = findViewById(R.id.textureView);
        progressBar = findViewById(R.id.progressBar);
        playButton = findViewById(R.id.playImageView);
        voiceButton = findViewById(R.id.voice);
        durationView = findViewById(R.id.duration);
        textureView.setSurfaceTextureListener(this);
        voiceButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns without change only when this same banner is already playing on a live surface;
     * otherwise it hides the play button, shows the spinner, and starts now or defers to surface
     * creation.
     */
    public void playBanner(DiscoverBanner banner){
        if(this.banner==null || !banner.equals(this.banner) || !isPlayingVideo()){
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            this.banner = banner;
            // With no surface the player has nowhere to render, so the TextureView is made visible
            // to get one created, and the start waits for onSurfaceTextureAvailable.
            if (surface == null) {
                textureView.setVisibility(View.VISIBLE);
                pendingStart = true;
            } else {
                ensurePlayer();
                startPlayback(banner);
            }
        }
    }

    /**
     * Only switches the UI to the idle state for this banner; the player is not touched.
     */
    public void showBannerPreview(DiscoverBanner banner){
        this.banner = banner;
        textureView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the player teardown when no player exists, but still removes pending ticks and clears
     * keep-screen-on.
     */
    public void release() {
        if (mediaPlayer != null) {
            // Read before stop so that a later prepare of the same URL can seek back to it.
            savedPosition = mediaPlayer.getCurrentPosition();
            playButton.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, e.getMessage());
            }
        }
        handler.removeCallbacks(progressUpdater);
        setKeepScreenOn(false);
    }

    /**
     * Creates a player only when none exists, applying the stored volume and routing every player
     * callback to this view; release() nulls the field, so the next play builds a fresh one.
     */
    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
        }
    }

    /**
     * Returns 0 when paused, stopped or released rather than the last known position.
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * A null or empty URL only shows a toast, leaving the spinner that playBanner made visible.
     */
    private void startPlayback(DiscoverBanner banner) {
        String url = banner.getVideoUrl();
        if (!TextUtils.isEmpty(url)) {
            prepareVideo(url);
        } else {
            ToastUtil.show("播放地址为空，请刷新重试");
        }
    }

    /**
     * Needs ensurePlayer to have run first. stop and reset bring the player back to idle so
     * setDataSource is allowed even mid-playback; prepareAsync returns at once, and onPrepared
     * carries on.
     */
    private void prepareVideo(String url) {
        setKeepScreenOn(true);
        if (!currentUrl.equals(url)) {
            savedPosition = 0;
            currentUrl = url;
        }
        // Kept hidden until an info event from the new stream makes it visible again.
        textureView.setVisibility(View.INVISIBLE);
        Uri uri = Uri.parse(url);
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"播放出错,请刷新重试",Toast.LENGTH_SHORT).show();
            // On failure the view falls back to the play-button state through release().
            release();
        } catch (IllegalStateException e){
            e.printStackTrace();
            Toast.makeText(getContext(),"播放出错,请刷新重试",Toast.LENGTH_SHORT).show();
            release();
        }
    }

    /**
     * Stored even with no player, so ensurePlayer applies it later; the mute button's selected
     * state (selected means sound on) changes only when a player exists.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if(mediaPlayer != null){
            mediaPlayer.setVolume(volume, volume);
            voiceButton.setSelected(volume != 0);
        }
    }

    public boolean isPlayingVideo() {
        return mediaPlayer != null && mediaPlayer.isPlaying() && surface != null;
    }

    /**
     * Shows duration minus position as mm:ss and reposts progressUpdater; when not playing it
     * schedules nothing, which ends the chain. Example: duration 95000 and position 30500 give
     * 64500 ms, shown as "01:04".
     */
    public void updateProgress() {
        if (mediaPlayer.isPlaying()) {
            durationView.setVisibility(View.VISIBLE);
            savedPosition = mediaPlayer.getCurrentPosition();
            long dur = (duration - savedPosition);
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            // A length of time, not a time of day: no zone offset may be added.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = sdf.format(dur);
            durationView.setText(time);
            // schedule the next tick on the next whole second
            long now = SystemClock.uptimeMillis();
            // Rounds up to the next whole second, e.g. now 12345 gives 12345 + (1000 - 345) =
            // 13000.
            long next = now + (1000 - now % 1000);
            // A tick still pending is dropped, so each info event does not start another chain.
            handler.removeCallbacks(progressUpdater);
            handler.postAtTime(progressUpdater, next);
        }
    }

    /**
     * Each tick calls updateProgress, which reposts this runnable, so ticks continue while playing
     * and stop on their own otherwise.
     */
    Runnable progressUpdater = new Runnable(){
        // Position seen on the previous tick.
        int lastPosition;
        @Override
        public void run() {
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                updateProgress();
                int currentPosition = mediaPlayer.getCurrentPosition();
                // position not advancing means the player is stalled
                if(lastPosition >= currentPosition){
                    progressBar.setVisibility(View.VISIBLE);
                }else {
                    progressBar.setVisibility(View.GONE);
                }
                lastPosition = currentPosition;
            } else {
                durationView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Starts only when a surface exists, then seeks to savedPosition so a replay of the same URL
     * resumes.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (surface != null) {
            mediaPlayer.start();
            this.mediaPlayer.setSurface(surface);
            this.mediaPlayer.seekTo(savedPosition);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback != null) {
            callback.onPlaybackCompleted();
        }
    }

    /**
     * Wraps the new texture in the Surface the player draws to; a playBanner call made earlier
     * runs now.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        textureView.setOnTouchListener(null);
        if (pendingStart) {
            ensurePlayer();
            startPlayback(banner);
            pendingStart = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    /**
     * The player goes along with the surface; returning true lets the TextureView release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surface.release();
        surface = null;
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {}

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {}

    /**
     * Only a server-died error tears the player down, an IO extra shows a toast, and the rest are
     * logged. Returning true marks the error as handled, so the player does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what){
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.i(logTag, "unknown error");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                Log.i(logTag, "media server died");
                ToastUtil.show("播放出现问题，请刷新重试");
                release();
                break;
            }
            default:
                break;
        }
        switch (extra){
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// 视频播放超时
                Log.i(logTag, "播放超时");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.i(logTag, "文件格式不支持");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED: // 视频文件格式错误
                Log.i(logTag, "文件格式错误");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                ToastUtil.show("请检查网络或者刷新重试");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Any info event reveals the video and countdown and hides the spinner first, so the
        // switch below can show it again for buffering start.
        textureView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        durationView.setVisibility(View.VISIBLE);
        duration = mediaPlayer.getDuration();
        updateProgress();
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering end hides the spinner only while actually playing.
                if(mediaPlayer.isPlaying()){
                    progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if(view == voiceButton){
            // Toggles between 0 and 1 based on the button's selected state.
            setVolume(voiceButton.isSelected() ? 0f : 1f);
        }else if(view == playButton){
            playBanner(banner);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public interface PlaybackCallback {
        void onPlaybackCompleted();
    }
}
