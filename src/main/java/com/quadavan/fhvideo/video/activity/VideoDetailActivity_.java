/*
 * Prepares everything VideoDetailActivity relies on and then runs it. In onCreate it temporarily
 * installs its own OnViewChangedNotifier, registers itself, sets api, reads the intent extras and
 * the saved state, and then calls setContentView. Each setContentView overload notifies listeners,
 * which reaches onViewChanged: it looks up every view field, attaches click listeners that forward
 * to the base-class handlers, and calls setupViews last. IntentBuilder_ writes extras under the
 * same keys loadExtras reads, and onSaveInstanceState and restoreState share the "mVideoItem" key.
 */
package com.quadavan.fhvideo.video.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.widget.view.CommonVideoPlayer;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoDetailActivity_ extends com.quadavan.fhvideo.video.activity.VideoDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its only registered listener, so onViewChanged is triggered from the
     * setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to this activity's notifier. The previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so api, the extras and the restored currentVideo are all set
        // before any view work.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies onViewChanged, which ends with setupViews, so all screen
        // setup happens here at the end of onCreate.
        setContentView(R.layout.video_detail_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so the view fields are bound whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = ApiFactory.getInstance(this);
        loadExtras();
        // Saved state is read after the extras, but setupViews replaces the restored currentVideo
        // when an item was passed, and again when the detail loads.
        restoreState(savedInstanceState);
    }

    public static VideoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new VideoDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id. Listeners are attached only to
        // non-null views, but setupViews uses player, commentIv and appBarLayout directly.
        player = ((CommonVideoPlayer) hasViews.internalFindViewById(R.id.player));
        avatarDraweeView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.avatarDraweeView));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        commentCntTv = ((TextView) hasViews.internalFindViewById(R.id.commentCntTv));
        watchCountTextView = ((TextView) hasViews.internalFindViewById(R.id.watchCountTextView));
        titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
        collectTextView = ((TextView) hasViews.internalFindViewById(R.id.collectTextView));
        downloadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.downloadLayout));
        downloadDraweeView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.downloadDraweeView));
        downloadTextView = ((TextView) hasViews.internalFindViewById(R.id.downloadTextView));
        followTextView = ((TextView) hasViews.internalFindViewById(R.id.followTextView));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        commentIv = hasViews.internalFindViewById(R.id.commentIv);
        // The share and comment-entry views are only given click listeners, so they are kept as
        // locals.
        View view_share = hasViews.internalFindViewById(R.id.shareTextView);
        View view_commentRl = hasViews.internalFindViewById(R.id.commentRl);
        if (nameTextView != null) {
            nameTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.nameTextView();
                }

            }
            );
        }
        if (avatarDraweeView != null) {
            avatarDraweeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.avatarDraweeView();
                }

            }
            );
        }
        if (followTextView!= null) {
            followTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.followTextView();
                }

            }
            );
        }
        if (collectTextView!= null) {
            collectTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.collectTextView(view);
                }

            }
            );
        }
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.shareTextView(view);
                }

            }
            );
        }
        if (downloadLayout!= null) {
            downloadLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.downloadLayout(view);
                }

            }
            );
        }
        if (view_commentRl!= null) {
            view_commentRl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.commentRl();
                }

            }
            );
        }
        if (commentIv!= null) {
            commentIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.commentIv(view);
                }

            }
            );
        }
        // Called last because it needs the view fields and also binds data into them.
        setupViews();
    }

    private void loadExtras() {
        // Keys that are absent leave the defaults: null, 0 or false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mainVideoItem")) {
                mainVideoItem = ((MainVideoItem) extras_.getSerializable("mainVideoItem"));
            }
            if (extras_.containsKey("aid")) {
                aid = extras_.getLong("aid");
            }
            if (extras_.containsKey("toComment")) {
                toComment = extras_.getBoolean("toComment");
            }
            if (extras_.containsKey("toCommentDetailId")) {
                toCommentDetailId = extras_.getLong("toCommentDetailId");
            }
            if (extras_.containsKey("position")) {
                position = extras_.getLong("position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the extra fields, but nothing is rebound here.
        loadExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentVideo is stored under the same key restoreState reads.
        outState.putSerializable("mVideoItem", currentVideo);
    }

    private void restoreState(Bundle inState) {
        if (inState!= null) {
            currentVideo = ((MainVideoItem) inState.getSerializable("mVideoItem"));
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong requested type fails only where the result is used.
        return ((T)(findViewById(id)));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, VideoDetailActivity_.class);
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the
         * activity. A non-activity context starts the screen with no result at all.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each key must match the one loadExtras reads, or the screen opens with the default
         * value.
         */
        public VideoDetailActivity_.IntentBuilder_ mainVideoItem(MainVideoItem mainVideoItem) {
            return super.extra("mainVideoItem", mainVideoItem);
        }

        public VideoDetailActivity_.IntentBuilder_ aid(long aid) {
            return super.extra("aid", aid);
        }

        public VideoDetailActivity_.IntentBuilder_ toComment(boolean toComment) {
            return super.extra("toComment", toComment);
        }

        public VideoDetailActivity_.IntentBuilder_ toCommentDetailId(long toCommentDetailId) {
            return super.extra("toCommentDetailId", toCommentDetailId);
        }

        public VideoDetailActivity_.IntentBuilder_ position(long position) {
            return super.extra("position", position);
        }

    }

}
