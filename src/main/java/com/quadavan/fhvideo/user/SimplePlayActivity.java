/*
 * Plays a local video file with a cover image and closes itself when playback ends or the back
 * button is pressed.
 */
package com.quadavan.fhvideo.user;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.common.widget.view.SimpleVideoPlayer;
import com.quadavan.library.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SimplePlayActivity extends BaseActivity implements View.OnClickListener, SimpleVideoPlayer.OnAutoCompleteListener {

    SimpleVideoPlayer videoPlayer;
    String filePath;
    String title;
    String cover;

    void setupPlayer(){
        videoPlayer.setUp("file://"+filePath, false, title);
        videoPlayer.startPlayLogic();

        SimpleDraweeView coverDraweeView =  new SimpleDraweeView(this);
        //增加封面
        videoPlayer.setThumbImageView(coverDraweeView);
        videoPlayer.setAutoCompleteListener(this);
        videoPlayer.getBackButton().setOnClickListener(this);

        // The cover URI is set after the view has been handed to the player as its thumbnail.
        coverDraweeView.setImageURI(cover);

    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's videos so playback stops when the screen goes away.
        StandardGSYVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onAutoComplete() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }
}
