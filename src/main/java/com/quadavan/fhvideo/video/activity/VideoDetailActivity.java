/*
 * Runs the detail screen for one video: it plays the video, shows the author, title, counts and
 * the favourite, follow and cache state, and hosts a VideoRelaFragment for the content below.
 * setupViews configures the player and binds any item the caller passed in, so the screen fills at
 * once; loadDetail then fetches the server copy and binds it again. The field currentVideo holds
 * the last bound item, and share, follow, favourite, download, quality and the event handlers all
 * read it. View fields, extras and api must be set before setupViews runs, which
 * VideoDetailActivity_ does. The onEventMainThread handlers update counts, follow and cache state
 * when matching EventBus events arrive.
 */
package com.quadavan.fhvideo.video.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.social.ShareBase;
import com.duowan.social.ShareObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.CommentNavigator;
import com.quadavan.fhvideo.comment.event.AddCommentEvent;
import com.quadavan.fhvideo.comment.event.CreateReplyEvent;
import com.quadavan.fhvideo.comment.event.DeleteItemEvent;
import com.quadavan.fhvideo.comment.event.OpenReplysEvent;
import com.quadavan.fhvideo.comment.fragment.VideoRelaFragment;
import com.quadavan.fhvideo.comment.fragment.VideoRelaFragment_;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.common.widget.view.CommonVideoPlayer;
import com.quadavan.fhvideo.common.widget.view.PlayerCallback;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.user.event.ShareClickCacheEvent;
import com.quadavan.fhvideo.user.event.ShareDownloadStopEvent;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.db.remote.VideoDetail;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.support.dialog.QualityDialog;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.net.ResponseSubscriber;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.StateResponse;
import com.quadavan.library.util.NumberUtils;
import com.quadavan.library.util.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener{

    CommonVideoPlayer player;
    SimpleDraweeView avatarDraweeView;
    TextView nameTextView;
    TextView commentCntTv;
    TextView watchCountTextView;
    TextView titleTextView;
    TextView collectTextView;
    LinearLayout downloadLayout;
    SimpleDraweeView downloadDraweeView;
    TextView downloadTextView;
    TextView followTextView;
    AppBarLayout appBarLayout;
    View commentIv;

    /**
     * Item passed by the caller, or null. When it is set, it is shown and played before the
     * network reply, and loadDetail then rebinds without restarting playback.
     */
    MainVideoItem mainVideoItem;

    /**
     * Server id of the video. It is used for the detail request, the favourite calls and the
     * fragment.
     */
    long aid;

    /**
     * When true, the screen opens with the app bar collapsed so the comment area shows.
     */
    boolean toComment;

    /**
     * A value above 0 also opens the reply list of that comment, but only together with toComment.
     */
    long toCommentDetailId;

    ApiProvider api;

    /**
     * Seek offset applied the first time bindVideo starts playback. It is 0 when the extra is
     * absent.
     */
    long position;

    /**
     * Stays null until bindVideo's caller, loadDetail or saved state sets it. Most click and event
     * handlers dereference it without a check.
     */
    MainVideoItem currentVideo;

    /**
     * Built once from the first bound item and never rebuilt, so its url and filePath stay those
     * of the first item.
     */
    DownloadVideo downloadVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so input fields
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    void setupViews(){

        // With the orientation helper disabled and not following system rotation, fullscreen is
        // reached only through the fullscreen button.
        OrientationUtils orientationUtils = new OrientationUtils(this, player);
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false);
        // 设置全屏按键功能
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                player.startWindowFullscreen(VideoDetailActivity.this, true, true);
            }
        });
        // The listener hooks are empty, so the player's start, stop and normal-mode callbacks have
        // no effect here.
        player.setListener(new CommonVideoPlayer.PlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void toNormal() {
            }
        });

        player.detailMode = true;
        player.setStandardVideoAllCallBack(new PlayerCallback(){
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (!player.isIfCurrentIsFullscreen()){

                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // Fullscreen playback is always unmuted, whatever the mute state was before.
                GSYVideoManager.instance().setNeedMute(false);
            }
        });


        // A passed-in item is bound with play true, so playback starts before the detail request
        // returns.
        if(mainVideoItem != null) {
            currentVideo = mainVideoItem;
            bindVideo(currentVideo, true);
        }
        // loadDetail runs even when an item was passed, so the counts and state get refreshed from
        // the server.
        loadDetail();

        if(toComment) {
            // A non-null tag is the state commentIv reads as "at comments". Setting it here makes
            // the first tap on the comment button go back to the top instead of collapsing again.
            commentIv.setTag("");
            appBarLayout.setExpanded(false);
        	if(toCommentDetailId > 0)
            	CommentNavigator.getInstance().showReplys(this, toCommentDetailId);
        }

        // The fragment tag "vinfo" is how commentIv finds this fragment later.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        VideoRelaFragment fragment = VideoRelaFragment_.builder().setAid(aid).setToComment(toComment).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFl, fragment, "vinfo").commitAllowingStateLoss();
    }

    /**
     * Fills every view from item and, only when play is true, sets up and starts playback. A null
     * item does nothing.
     */
    void bindVideo(MainVideoItem item, boolean play){
        if(item != null) {
            // The cache state is checked only on the first bind, with three outcomes: a file on
            // disk shows as cached, an active download shows the animated icon, and anything else
            // shows the plain cache label.
            if(downloadVideo == null) {
                downloadVideo = DownloadManager.toDownloadVideo(item);
                if(DownloadManager.fileExists(downloadVideo.filePath)) {
                    downloadTextView.setText("已缓存");
                    downloadDraweeView.setImageResource(R.drawable.video_detail_download);
                } else if(DownloadManager.isDownloading(downloadVideo.url,downloadVideo.filePath)) {
                    downloadTextView.setText("缓存中");
                    // animated drawable shown while caching
                    Uri uri = Uri.parse("res://" + getPackageName()
                            + "/2130837637");
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    downloadDraweeView.setController(controller);
                } else {
                    downloadTextView.setText("缓存");
                    downloadDraweeView.setImageResource(R.drawable.video_detail_download);
                }
            }
            titleTextView.setText(item.title);
            player.setThumb(item.cover);
            player.getThumbImageViewLayout().setOnClickListener(this);
            // The selected state records "already favourite". collectTextView reads it to choose
            // between adding and removing.
            collectTextView.setSelected(item.isFavorite > 0);
            collectTextView.setText(String.valueOf(item.favoriteCount));
            // Activated means not followed (followType 0). followTextView reads it to choose
            // between follow and unfollow.
            followTextView.setActivated(item.followType == 0);
            followTextView.setText(item.followType > 0 ? "已关注" : "关注");
            // The comment count is kept as the view's tag so AddCommentEvent can increment it
            // without the item.
            commentCntTv.setTag(item.commentCount);
            commentCntTv.setText(String.valueOf(item.commentCount));
            watchCountTextView.setText(item.playCount + "次观看");
            if(item.user != null){
                avatarDraweeView.setImageURI(item.user.head);
                nameTextView.setText(item.user.nick);
            }

            // The definition that plays: the default one when playback starts here, else the one already playing.
            item.video.currentIndex = play ? item.video.getDefaultIndex() : currentVideo.video.currentIndex;
            if(play) {
                player.setUp(item.video.getDefaultUrl(), true, null, item.title);
                player.setRotateViewAuto(true);
                player.setLockLand(true);
                player.setPlayTag("VideoDetail");
                player.setShowFullAnimation(false);
                player.setNeedLockFull(true);
                // Resumes at the passed position. This runs only when play is true.
                player.setSeekOnStart(position);

                player.startPlayLogic();
            }
            // The video info is updated on every bind, play or not, so the player holds the newest
            // item's data.
            player.videoInfo = item.video;
            // Share, quality, more, back and thumbnail clicks inside the player are routed to
            // onClick.
            player.setActionListener(this);
            player.getBackButton().setOnClickListener(this);
        }
    }

    void loadDetail(){
        Subscriber<HttpResponse<VideoDetail>> subscriber = new BaseResponseDataSubscriber<VideoDetail>() {
            @Override
            public void onDataResponse(VideoDetail data) {
                // Playback starts here only when no item was passed. bindVideo runs before
                // currentVideo is replaced, so it can read the index of the item that is playing.
                bindVideo(data.articleDetail, mainVideoItem == null);
                currentVideo = data.articleDetail;
            }
        };
        addSubscription(subscriber);
        ApiFactory.getInstance(this).getService().getVideoDetail(aid).subscribe(subscriber);
    }

    void nameTextView(){
        // Uses 0 as the target when no author is known yet.
        long targetUid = currentVideo != null && currentVideo.user != null ? currentVideo.user.id : 0;
        AuthorCreationActivity_.intentBuilder(this)
                .targetUid(targetUid)
                .start();
    }

    void avatarDraweeView(){
        long targetUid = currentVideo != null && currentVideo.user != null ? currentVideo.user.id : 0;
        AuthorCreationActivity_.intentBuilder(this)
                .targetUid(targetUid)
                .start();
    }

    /**
     * The button is not changed here. The posted FollowEvent, handled in
     * onEventMainThread(FollowEvent), flips its text and activated state once the request
     * succeeds.
     */
    void followTextView() {
        if(!UserSession.isLogin(this)){
            UserSession.startLogin(this);
        } else {
            long targetUid = 0;
            if(currentVideo != null && currentVideo.user != null)
                targetUid = currentVideo.user.id;
            if(followTextView.isActivated()){
                // A final copy is needed so the anonymous subscriber can use the id.
                final long uid = targetUid;
                api.getService().follow(targetUid).subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                    @Override
                    public void onDataResponse(StateResponse data) {
                        Account user = new Account();
                        user.id = uid;
                        EventBus.getDefault().post(new FollowEvent(user,true));
                    }
                });
            } else {
                final long uid = targetUid;
                api.getService().unfollow(targetUid).subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                    @Override
                    public void onDataResponse(StateResponse data) {
                        Account user = new Account();
                        user.id = uid;
                        EventBus.getDefault().post(new FollowEvent(user,false));
                    }
                });
            }
        }
    }

    /**
     * Asks for login first. Otherwise the selected state picks add or remove, and the view and
     * count change only in onNext. For example, a count of 12 shows 13 after a successful add.
     */
    void collectTextView(View view){
        if(!UserSession.isLogin(this)){
            UserSession.startLogin(this);
        } else if(!view.isSelected()){
            api.getService().collect(aid).subscribe(new ResponseSubscriber<BaseResponse>() {
                @Override
                public void onNext(BaseResponse data) {
                    collectTextView.setSelected(true);
                    currentVideo.favoriteCount++;
                    collectTextView.setText(String.valueOf(currentVideo.favoriteCount));
                    ToastUtil.show("收藏成功");
                }
            });
        }else {
            // The remove call takes the id as a string, while the add call takes it as a long.
            api.getService().removeFavorite("" + aid).subscribe(new ResponseSubscriber<BaseResponse>() {
                @Override
                public void onNext(BaseResponse data) {
                    collectTextView.setSelected(false);
                    currentVideo.favoriteCount--;
                    collectTextView.setText(String.valueOf(currentVideo.favoriteCount));
                    ToastUtil.show("取消收藏");
                }
            });
        }
    }

    /**
     * Builds the share payload from currentVideo. It has no null check, so it relies on an item
     * having been bound.
     */
    void shareTextView(View view){
        ShareBase shareBase = new ShareBase();
        shareBase.title = currentVideo.title;
        shareBase.content = currentVideo.title;
        shareBase.cover = currentVideo.cover;
        shareBase.url = ShareHelper.getShareUrl(currentVideo.vid);
        ShareHelper.share(shareBase);
    }

    /**
     * Follows the same three states as bindVideo: a cached file only shows a toast, an active
     * download is paused and shown as idle, and anything else starts a download and shows the
     * animated icon.
     */
    void downloadLayout(View view){
        if(DownloadManager.fileExists(downloadVideo.filePath)){
            ToastUtil.show("视频已缓存，请到我的缓存中查看");
        } else if(DownloadManager.isDownloading(downloadVideo.url,downloadVideo.filePath)) {
            downloadTextView.setText("缓存");
            downloadDraweeView.setImageResource(R.drawable.video_detail_download);
            ToastUtil.show("暂停");
            DownloadManager.pauseDownload(downloadVideo.url, downloadVideo.filePath);
        } else {
            // The download is started from a new descriptor built from currentVideo, while the
            // downloadVideo field is left unchanged.
            DownloadManager.startDownload(getActivity(), DownloadManager.toDownloadVideo(currentVideo));
            downloadTextView.setText("缓存中");
            Uri uri = Uri.parse("res://" + getPackageName()
                    + "/2130837637");
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            downloadDraweeView.setController(controller);
        }
    }

    void commentRl(){
        CommentNavigator.getInstance().showCreateComment(this, currentVideo.id);
    }

    /**
     * The view's tag toggles between null (at the top) and non-null (at comments). Each tap
     * collapses and scrolls to the comments, or expands and scrolls to the first item of the
     * "vinfo" fragment.
     */
    void commentIv(View view){
        if(view.getTag() == null) {
            view.setTag("");

            appBarLayout.setExpanded(false);
            VideoRelaFragment fragment = (VideoRelaFragment) getSupportFragmentManager().findFragmentByTag("vinfo");
            fragment.scrollToComments();
        }
        else {
            view.setTag(null);

            appBarLayout.setExpanded(true);
            VideoRelaFragment fragment = (VideoRelaFragment) getSupportFragmentManager().findFragmentByTag("vinfo");
            fragment.scrollToItem(0);
        }
    }

    public void onEventMainThread(OpenReplysEvent event) {
        CommentNavigator.getInstance().showReplys(this, event.comment.id);
    }

    public void onEventMainThread(CreateReplyEvent event) {
        CommentNavigator.getInstance().showCreateReply(this, event.aid, event.commentId, event.replyUserId, event.replyHint);
    }

    public void onEventMainThread(AddCommentEvent event) {
        // A null tag means nothing has been bound yet, so the event is ignored. Otherwise, for
        // example, a tag of 5 becomes 6 and the text shows "6".
        if(commentCntTv.getTag() != null) {
            commentCntTv.setTag(NumberUtils.parseInt(commentCntTv.getTag().toString()) + 1);
            commentCntTv.setText(commentCntTv.getTag().toString());
        }
    }

    public void onEventMainThread(DeleteItemEvent event) {
        // Refetches the detail to get fresh counts. With no passed item, play is true again, so
        // playback restarts from position.
        loadDetail();
    }

    @Override
    public void onBackPressed() {
        // Leaves window fullscreen first, and the back press is consumed if it did.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player while the activity is not visible. onResume resumes it.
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
        // Releases all player instances when the screen is destroyed.
        StandardGSYVideoPlayer.releaseAllVideos();
    }

    /**
     * Handles the player's own controls by view id, and starts playback when the thumbnail is
     * tapped.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.share){
            ShareBase shareBase = new ShareBase();
            shareBase.url = ShareHelper.getShareUrl(currentVideo.id);
            shareBase.title = currentVideo.title;
            shareBase.content = currentVideo.title;
            shareBase.cover = currentVideo.cover;
            shareBase.land = player.isIfCurrentIsFullscreen();
            ShareHelper.share(shareBase);
        } else if(v.getId() == R.id.quality){
            QualityDialog dialog = new QualityDialog(v.getContext());
            dialog.setVideoInfo(currentVideo.video);
            dialog.setOnSelectListener(new QualityDialog.OnSelectListener() {
                @Override
                public void onSelect(int index) {
                    // Choosing the current quality does nothing. Otherwise the position is kept,
                    // the first URL of the chosen quality is loaded and playback resumes there;
                    // for example, at 42000 switching from index 0 to 1 seeks the new source to
                    // 42000.
                    if (currentVideo.video.currentIndex != index) {
                        long position = player.getCurrentPositionWhenPlaying();
                        currentVideo.video.currentIndex = index;
                        player.setUp(currentVideo.video.videoUrls.get(index).urls.get(0), true, currentVideo.title);
                        player.setSeekOnStart(position);
                        player.startPlayLogic();
                    }
                }
            });
            dialog.show();
        } else if(v.getId() == R.id.more){
            ShareBase shareBase = new ShareBase();
            // Unlike the share button, this payload also carries the share type, the source page,
            // the follow state, the author id when known, and a download descriptor.
            shareBase.shareType = ShareObject.ShareType.Video;
            shareBase.url = ShareHelper.getShareUrl(currentVideo.id);
            shareBase.title = currentVideo.title;
            shareBase.content = currentVideo.title;
            shareBase.cover = currentVideo.cover;
            shareBase.framPage = "video";
            shareBase.followType = currentVideo.followType;
            if (currentVideo.user != null) {
                shareBase.targetUid = currentVideo.user.id;
            }
            shareBase.trace = DownloadManager.toDownloadVideo(currentVideo);
            shareBase.land = player.isIfCurrentIsFullscreen();
            ShareHelper.share(shareBase);
        } else if(v.getId() == R.id.back){
            finish();
        }  else if(v == player.getThumbImageViewLayout()){
            player.startPlayLogic();
        }
    }

    public void onEventMainThread(ShareClickCacheEvent event) {
        // Only events for the video shown here switch the cache view to its downloading state.
        if(currentVideo.id == event.mid) {
            downloadTextView.setText("缓存中");
            Uri uri = Uri.parse("res://" + getPackageName()
                    + "/2130837637");
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            downloadDraweeView.setController(controller);
        }
    }

    public void onEventMainThread(ShareDownloadStopEvent event) {
        // Matches by file path. The view always returns to idle, and a completed download then
        // shows the cached label and a toast.
        if(downloadVideo.filePath.equals(event.filePath)) {
            downloadTextView.setText("缓存");
            downloadDraweeView.setImageResource(R.drawable.video_detail_download);
            if(event.completed) {
                ToastUtil.show("缓存完成");
                downloadTextView.setText("已缓存");
            }
        }
    }

    public void onEventMainThread(FollowEvent event) {
        // Events for other authors, or when the video has no author, are ignored. After a follow,
        // activated becomes false, so the next tap unfollows.
        if (currentVideo.user != null && event.user.id == currentVideo.user.id) {
            if(event.isFollow) {
                currentVideo.followType = 1;
                followTextView.setText("已关注");
                followTextView.setActivated(false);
            }else{
                currentVideo.followType = 0;
                followTextView.setText("关注");
                followTextView.setActivated(true);
            }
        }
    }

}
