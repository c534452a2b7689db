/*
 * Shows one discover banner as a cover image with video controls laid over it. bind chooses the
 * setup by banner type. Video banners show the control container and send taps on the control,
 * voice button and play area to onClick, with the cover's own click removed. Other banners hide
 * the controls and make the cover open the banner's uri. In onClick, play-area taps with a video
 * item log an analytics event and then call play().
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.router.UriRouter;
import com.quadavan.fhvideo.discover.bean.DiscoverBanner;
import com.umeng.analytics.MobclickAgent;

public class VideoBannerView extends FrameLayout implements View.OnClickListener {
    SimpleDraweeView coverImage;
    ProgressBar progressBar;

    ImageView controlButton;
    ImageView voiceButton;

    FrameLayout container;
    View playArea;

    TextView durationText;

    DiscoverBanner banner;

    Callback callback;

    AudioManager audioManager;

    public interface Callback{

    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public String[] videoUrls = {"http://funbox-w6.dwstatic.com/55/12/1642/3418390-98-1477138378.mp4",
    "http://funbox-w6.dwstatic.com/57/3/1705/3542795-98-1485860570.mp4",
    "http://funbox-w6.dwstatic.com/54/10/1636/3171695-98-1473096059.mp4"};

    public VideoBannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.discover_main_video_layout, this);
        coverImage = findViewById(R.id.cover);
        progressBar = findViewById(R.id.progressBar);
        controlButton = findViewById(R.id.playImageView);
        // The controls' container is also the area a tap plays from.
        container = findViewById(R.id.container);
        playArea = container;
        voiceButton = findViewById(R.id.voice);
        durationText = findViewById(R.id.duration);

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void bind(DiscoverBanner banner){
        this.banner = banner;

        this.coverImage.setImageURI(banner.cover);
        // The progress bar is hidden on every bind.
        this.progressBar.setVisibility(GONE);

        if(banner.type == DiscoverBanner.TYPE_VIDEO) {
            container.setVisibility(View.VISIBLE);
            this.controlButton.setVisibility(VISIBLE);

            controlButton.setOnClickListener(this);
            voiceButton.setOnClickListener(this);
            // Removes any cover listener left from an earlier non-video bind, so a tap on the
            // cover no longer opens the uri.
            coverImage.setOnClickListener(null);
            playArea.setOnClickListener(this);
        }else{
            container.setVisibility(View.GONE);
            this.controlButton.setVisibility(GONE);

            coverImage.setOnClickListener(this);
        }
    }

    /**
     * Hides the cover image and play button but leaves the control container as it is.
     */
    public void hideControls(){
        this.coverImage.setVisibility(GONE);
        this.controlButton.setVisibility(GONE);
    }

    public void play(){

    }

    public void pause(){

    }

    @Override
    public void onClick(View v) {
        if(v == coverImage){
            UriRouter.open(v.getContext(), banner.uri);
        }else if(v == voiceButton) {
            // the voice button has no action here
        } else if (v == playArea) {
            // Play-area taps do nothing when the banner has no video item. Otherwise the event is
            // logged first and then play() runs.
            if (banner.fantasy != null) {
                MobclickAgent.onEvent(FhvideoApplication.instance, "video_click_play");
                play();
            }
        }
    }
}
