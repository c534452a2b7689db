package com.quadavan.fhvideo.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.db.remote.VideoInfoModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player: a cover thumb, and share, quality and more buttons whose clicks go to
 * the action listener (told apart by R.id.share, R.id.quality, R.id.more; the back button is
 * R.id.back). The quality button shows the current definition of videoInfo.
 */
public class CommonVideoPlayer extends StandardGSYVideoPlayer implements View.OnClickListener {

    /**
     * Set by the detail screen for its player.
     */
    public boolean detailMode;
    /**
     * The qualities of the video set up; the quality button names the current one.
     */
    public VideoInfoModel videoInfo;

    private PlayerListener listener;
    private View.OnClickListener actionListener;
    private final TextView qualityTextView;

    public CommonVideoPlayer(Context context) {
        this(context, null);
    }

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBackButton().setId(R.id.back);
        ImageView shareButton = new ImageView(context);
        shareButton.setId(R.id.share);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        shareButton.setOnClickListener(this);
        topContainer.addView(shareButton);
        ImageView moreButton = new ImageView(context);
        moreButton.setId(R.id.more);
        moreButton.setImageResource(android.R.drawable.ic_menu_more);
        moreButton.setOnClickListener(this);
        topContainer.addView(moreButton);
        qualityTextView = new TextView(context);
        qualityTextView.setId(R.id.quality);
        qualityTextView.setTextColor(Color.WHITE);
        qualityTextView.setOnClickListener(this);
        bottomContainer.addView(qualityTextView, 0);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the cover at url as the thumb (through Fresco once it is initialized).
     */
    public void setThumb(String url) {
        ImageView thumb;
        if (Fresco.hasBeenInitialized()) {
            SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
            draweeView.setImageURI(url);
            thumb = draweeView;
        } else {
            thumb = new ImageView(getContext());
        }
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(thumb);
    }

    @Override
    protected void onStateChanged(int state) {
        VideoInfoModel.VideoUrlInfo current = videoInfo == null ? null : videoInfo.getCurrentVideoInfo();
        qualityTextView.setText(current == null ? null : current.definition);
        if (listener == null) {
            return;
        }
        if (state == CURRENT_STATE_PLAYING) {
            listener.onStart();
        } else if (state == CURRENT_STATE_NORMAL) {
            listener.toNormal();
        } else if (state == CURRENT_STATE_PAUSE || state == CURRENT_STATE_AUTO_COMPLETE) {
            listener.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onClick(v);
        }
    }

    public interface PlayerListener {
        void onStart();

        void onStop();

        void toNormal();
    }
}
