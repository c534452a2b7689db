/*
 * Share sheet that either shares straight to one social platform or shows a grid of share,
 * copy-link, follow and cache actions. initShare picks the mode from shareData.socialType: a
 * positive value hides the panel and calls createSocialHandler, otherwise populateItems fills the
 * grid, and a tap on a share item calls createSocialHandler too. createSocialHandler builds
 * socialHandler and hands it to doShare, which checks the app is installed, sets a callback and
 * runs prepareAndShare. Platform replies come in through onActivityResult, onResponse or
 * onEventMainThread and are forwarded to socialHandler. Its callback then ends in postShareEvent,
 * which re-enables the tapped item, posts a ShareEvent and, in direct mode, closes the screen.
 */
package com.quadavan.fhvideo.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.social.BaseSocial;
import com.duowan.social.ShareBase;
import com.duowan.social.ShareEvent;
import com.duowan.social.SocialActivity;
import com.duowan.social.SocialHelper;
import com.duowan.social.qq.QqShare;
import com.duowan.social.qq.QzoneShare;
import com.duowan.social.weibo.WeiboShare;
import com.duowan.social.wechat.WeChatShare;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.event.ShareClickCacheEvent;
import com.quadavan.fhvideo.user.event.WeixinEvent;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.StateResponse;
import com.quadavan.library.util.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.drakeet.multitype.MultiTypeAdapter;

public class ShareActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Grid item ids, one per slot in populateItems' arrays and in the same order. They are not the
     * platform codes createSocialHandler takes; for example weixinCircleId 2 maps to code 4.
     */
    final int weixinId = 1;
    final int weixinCircleId = 2;
    final int qqId = 3;
    final int qzoneId = 4;
    final int weiboId = 5;
    final int linkId = 6;
    final int followId = 7;
    final int cacheId = 8;
    /**
     * Label for slot 6. The follow and unfollow responses swap between this and unfollowText.
     */
    private final String followText = "关注订阅号";
    private final String unfollowText = "取消关注";
    View loadingView;
    ApiProvider apiProvider;
    /**
     * The item view tapped to start a share. startShareFrom disables it and postShareEvent enables
     * it again.
     */
    View clickedView;
    View socialPanel;
    ShareBase shareData;
    /**
     * Replaced on each createSocialHandler call with a known code. onResponse, onEventMainThread,
     * onNewIntent and onActivityResult all forward to whichever handler is current.
     */
    BaseSocial socialHandler;
    /**
     * Kept as a field so the follow and unfollow responses can rewrite index 6.
     */
    String[] shareItemLabels;
    RecyclerView recyclerView;

    void initShare() {
        // A landscape flag in shareData locks the screen to landscape before either mode starts.
        if (shareData.land) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A preset social type shares directly without showing the item grid
        if (shareData.socialType > 0) {
            socialPanel.setVisibility(View.INVISIBLE);
            createSocialHandler(shareData.socialType);
        } else {
            showLoadingView();
            populateItems();
        }
    }

    void startShareFrom(View v) {
        // Disabling the view blocks a second tap while this share runs. The progress dialog is
        // closed in onResume, or after 1000 ms in doShare when the app is missing.
        v.setEnabled(false);
        showProgressDialog("加载中...");
        clickedView = v;

    }

    void populateItems() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // 5 columns in portrait and 8 in landscape, so in landscape all 8 items fit on one row.
        int spanCnt = 5;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            spanCnt = 8;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCnt));
        List list = new ArrayList();

        // Items are added to list only after the adapter is created. The notifyDataSetChanged at
        // the end is what makes the grid show them.
        final MultiTypeAdapter adapter = new MultiTypeAdapter(list);
        adapter.register(ShareItem.class, new ShareItemAdapter());
        recyclerView.setAdapter(adapter);

        String downloadText = "缓存视频";
        // Picks the cache label. An existing file gives the cached text, an active download gives
        // the in-progress text, and anything else gives the default text. That includes a trace
        // that is not a DownloadVideo.
        if (shareData.trace != null && shareData.trace instanceof DownloadVideo) {
            DownloadVideo downloadVideo = (DownloadVideo) shareData.trace;
            if (DownloadManager.fileExists(downloadVideo.filePath))
                downloadText = "已缓存";
            else if (DownloadManager.isDownloading(downloadVideo.url, downloadVideo.filePath))
                downloadText = "缓存中";
            else
                downloadText = "缓存视频";
        }

        // Slot 6 reads followText when followType is 0 and unfollowText for any other value.
        shareItemLabels = new String[]{"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "复制链接", shareData.followType == 0 ? followText : unfollowText, downloadText};
        int[] ids = new int[]{
                weixinId
                , weixinCircleId
                , qqId
                , qzoneId
                , weiboId
                , linkId
                , followId
                , cacheId
        };
        int[] resIds = new int[]{
                R.drawable.selector_btn_weixin
                , R.drawable.selector_btn_weixincircle
                , R.drawable.selector_btn_qq
                , R.drawable.selector_btn_qzone
                , R.drawable.selector_btn_weibo
                , R.drawable.selector_btn_link
                , R.drawable.selector_btn_share_follow
                , R.drawable.selector_btn_cache
        };
        // Only the first six items appear (the share targets and copy link) unless framPage is
        // "video". In that case follow and cache are added, making 8. With framPage null the loop
        // stops after index 5.
        int max = 6;
        if ("video".equals(shareData.framPage))
            max = 8;
        for (int i = 0; i < max; i++) {
            ShareItem item = new ShareItem();
            item.itemId = ids[i];
            item.iconRes = resIds[i];
            item.label = shareItemLabels[i];
            list.add(item);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the empty animation for both directions, so closing through finish has no visible
        // transition.
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the current platform handler so it can report the outcome.
        // Results that arrive before any handler exists are dropped.
        if (socialHandler != null)
            socialHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        socialHandler.handleIntent(this, intent);
    }

    void createSocialHandler(int socialType) {
        // Platform codes: 1 is WeChat with argument 0, 4 is WeChat with argument 1, 2 is QQ, 5 is
        // Qzone and 3 is Weibo. Any other code leaves socialHandler as it was. doShare then works
        // on the previous handler, or does nothing if there is none.
        switch (socialType) {
            case 1:
                socialHandler = new WeChatShare(this, 0);
                break;
            case 2:
                socialHandler = new QqShare(this);
                break;
            case 3:
                socialHandler = new WeiboShare(this, new SocialActivity.ShareListener() {
                    @Override
                    public void onReady() {
                        // With no saved token the first pass only signs in to Weibo; onReady
                        // comes after that sign-in, and the share runs 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doShare(socialHandler);
                            }
                        }, 1000);
                    }
                });
                // Only the Weibo handler gets shareData.shareType.
                socialHandler.setShareType(this.shareData.shareType);
                break;
            case 4:
                socialHandler = new WeChatShare(this, 1);
                break;
            case 5:
                socialHandler = new QzoneShare(this);
                break;
        }

        // Runs for every code, Weibo included. For Weibo, onReady later schedules another doShare
        // on the same handler.
        doShare(socialHandler);
    }

    /**
     * If the app is not installed, the progress dialog is dismissed after 1000 ms, a notice is
     * shown and an error ShareEvent is posted.
     */
    void doShare(final BaseSocial social) {
        // A null handler is ignored: no event is posted and nothing is shared.
        if (social != null) {
            if (!social.isAvailable(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 1000);
                SocialHelper.showNotInstalled(this, social.getName(this));
                // ShareEvent codes used in this class are 1 for error, 0 for success and -1 for
                // cancel.
                postShareEvent(new ShareEvent(1));
            } else {
                // The callback is set before prepareAndShare, so any result the handler reports
                // reaches postShareEvent.
                social.setShareCallback(new BaseSocial.ShareCallback() {
                    @Override
                    public void onError(String e) {
                        ShareEvent shareEvent = new ShareEvent(1);
                        postShareEvent(shareEvent);
                        ToastUtil.show(e);
                    }

                    @Override
                    public void onComplete() {
                        if (social != null) {
                            String platformKey = social.getPlatformKey();
                            // The success toast shows only when the handler returns a non-empty
                            // platform key. The success event is posted either way.
                            if (!TextUtils.isEmpty(platformKey)) {
                                ToastUtil.show("分享成功");
                            }
                        }

                        ShareEvent shareEvent = new ShareEvent(0);
                        // Only success events carry shareData.trace.
                        shareEvent.trace = shareData.trace;
                        postShareEvent(shareEvent);

                    }

                    @Override
                    public void onCancel() {
                        ShareEvent shareEvent = new ShareEvent(-1);
                        postShareEvent(shareEvent);
                        ToastUtil.show("取消分享");
                    }
                });
                prepareAndShare();
            }
        }
    }

    /**
     * Sets shareData._localImage, then posts the share call to the UI thread. A cover that cannot
     * be fetched ends the share with an error.
     */
    void prepareAndShare() {
        // Remote cover images are fetched to a local file before sharing
        try {
            // A cover starting with "http" is downloaded through the handler. Any other value,
            // including null or empty, is used unchanged as the local image; for example
            // "/sdcard/a.jpg" is passed straight through.
            if (!TextUtils.isEmpty(shareData.cover) && shareData.cover.startsWith("http")) {
                shareData._localImage = socialHandler.downloadImage(this, shareData.cover);
            } else
                shareData._localImage = shareData.cover;
        } catch (Exception e) {
            // postShareEvent touches views, so the error goes to the UI thread; nothing is shared.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEvent shareEvent = new ShareEvent(1);
                    postShareEvent(shareEvent);
                    ToastUtil.show("分享出错了");
                }
            });
            return;
        }

        // runOnUiThread runs the block right away when already on the UI thread, otherwise it
        // queues the block there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the platform share call becomes an error event and a
                    // toast instead of propagating.
                    socialHandler.share(ShareActivity.this, shareData.title, shareData.content, shareData.url, shareData._localImage);
                } catch (Exception e) {
                    ShareEvent shareEvent = new ShareEvent(1);
                    postShareEvent(shareEvent);
                    ToastUtil.show("分享出错了");
                    return;
                }
            }
        });
    }

    void postShareEvent(ShareEvent shareEvent) {
        // clickedView is null in direct mode, because no grid item was tapped.
        if (clickedView != null)
            clickedView.setEnabled(true);
        EventBus.getDefault().post(shareEvent);
        // In direct mode there is no grid to return to, so every outcome closes the screen.
        if (shareData.socialType > 0)
            onBackPressed();
    }

    void showLoadingView() {
        // Fades the loading view in over 500 ms.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        anim.setDuration(500);
        loadingView.setAnimation(anim);
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoadingView() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    void closeActivity() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The loading view is hidden before the activity closes with a slide-out-to-bottom
        // animation.
        hideLoadingView();
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a platform app resumes this screen, which clears the dialog opened by
        // startShareFrom.
        dismissProgressDialog();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Weibo reply codes: 0 is success and 1 is cancel. 2 is an error that uses errMsg or,
            // if that is empty, a message built with the code 2. Other codes are ignored.
            // socialHandler must already exist for any of these.
            switch (baseResp.errCode) {
                case 0:
                    socialHandler.notifySuccess();
                    break;
                case 1:
                    socialHandler.notifyCancel();
                    break;
                case 2:
                    if (!TextUtils.isEmpty(baseResp.errMsg)) {
                        socialHandler.notifyError(baseResp.errMsg);
                    } else {
                        socialHandler.notifyError("错误码：" + 2);
                    }
                    break;
            }

        }
    }

    /**
     * One grid cell. itemId selects the action in onClick, and label and iconRes are what the cell
     * shows.
     */
    class ShareItem {
        public int itemId;

        public String label;

        public int iconRes;
    }

    /**
     * Grid cell provider using the user_item_share layout. populateItems registers it for
     * ShareItem.
     */
    class ShareItemAdapter extends BaseItemProvider {

        @Override
        public int resId() {
            return R.layout.user_item_share;
        }

        @Override
        protected BaseViewHolder newInstance(View root) {
            return new ShareItemViewHolder(root);
        }

        class ShareItemViewHolder extends BaseViewHolder implements View.OnClickListener {
            TextView titleView;
            ImageView iconView;

            @Override
            public void toView(Object o) {
                bindData((ShareItem) o);
            }

            public ShareItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                titleView = (TextView) findView(R.id.itemTv);
                iconView = (ImageView) findView(R.id.itemIv);
                // The whole cell is clickable, not just the icon.
                itemView.setOnClickListener(this);
            }

            public void bindData(ShareItem data) {
                titleView.setText(data.label);
                iconView.setImageResource(data.iconRes);
            }

            @Override
            public void onClick(View v) {
                // itemValue holds the ShareItem bound to this cell. Share items disable the cell
                // and map to a platform code, while link, follow and cache act directly.
                switch (((ShareItem) itemValue).itemId) {
                    case weixinId:
                        startShareFrom(itemView);
                        createSocialHandler(1);
                        break;

                    case weixinCircleId:
                        startShareFrom(itemView);
                        createSocialHandler(4);
                        break;

                    case qqId:
                        startShareFrom(itemView);
                        createSocialHandler(2);
                        break;

                    case qzoneId:
                        startShareFrom(itemView);
                        createSocialHandler(5);
                        break;

                    case weiboId:
                        startShareFrom(itemView);
                        createSocialHandler(3);
                        break;

                    case linkId:
                        // With an empty url, nothing is copied and no toast appears.
                        if (!TextUtils.isEmpty(shareData.url)) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(shareData.url);
                            ToastUtil.show("复制成功");
                        }
                        break;

                    case followId:
                        // followType decides whether to follow or unfollow. On success the label
                        // at index 6 flips, a FollowEvent is posted and the screen closes.
                        if (shareData.followType == 0)
                            apiProvider.getService().follow(shareData.targetUid).subscribe(new BaseResponseDataSubscriber() {
                                @Override
                                public void onDataResponse(Object o) {
                                    handleResponse((StateResponse) o);
                                }

                                public void handleResponse(StateResponse data) {
                                    // The Account carries only the target id, so receivers of
                                    // FollowEvent get no other user data.
                                    Account user = new Account();
                                    user.id = shareData.targetUid;
                                    shareItemLabels[6] = unfollowText;
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    EventBus.getDefault().post(new FollowEvent(user, true));
                                    ToastUtil.show("关注成功");
                                    finish();
                                }
                            });
                        else
                            apiProvider.getService().unfollow(shareData.targetUid).subscribe(new BaseResponseDataSubscriber() {
                                @Override
                                public void onDataResponse(Object o) {
                                    handleResponse((StateResponse) o);
                                }

                                public void handleResponse(StateResponse data) {
                                    Account user = new Account();
                                    user.id = shareData.targetUid;
                                    shareItemLabels[6] = followText;
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    EventBus.getDefault().post(new FollowEvent(user, false));
                                    ToastUtil.show("已取消关注");
                                    finish();
                                }
                            });
                        break;

                    case cacheId:
                        // An existing file shows a toast only. An active download shows a toast
                        // and is paused. Otherwise the download starts and a ShareClickCacheEvent
                        // with mid is posted. The screen closes in every case, including when
                        // trace is not a DownloadVideo.
                        if (shareData.trace != null && shareData.trace instanceof DownloadVideo) {
                            DownloadVideo downloadVideo = (DownloadVideo) shareData.trace;
                            if (DownloadManager.fileExists(downloadVideo.filePath)) {
                                ToastUtil.show("视频已缓存完成，请到我的缓存里查看");
                            } else if (DownloadManager.isDownloading(downloadVideo.url, downloadVideo.filePath)) {
                                ToastUtil.show("暂停");
                                DownloadManager.pauseDownload(downloadVideo.url, downloadVideo.filePath);
                            } else {
                                DownloadManager.startDownload(ShareActivity.this, downloadVideo);
                                EventBus.getDefault().post(new ShareClickCacheEvent(downloadVideo.mid));
                            }
                        }
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Receives WeChat results from EventBus on the main thread. ERR_OK reports success and
     * ERR_USER_CANCEL reports cancel. Every other code reports an error whose text embeds the code
     * through %d.
     */
    public void onEventMainThread(WeixinEvent event) {
        String errStr = String.format("微信授权失败!(%d)", event.type);
        if (event.type == BaseResp.ErrCode.ERR_OK) {
            socialHandler.notifySuccess();
        } else if (event.type == BaseResp.ErrCode.ERR_USER_CANCEL) {
            socialHandler.notifyCancel();
        } else if (event.type == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            socialHandler.notifyError(errStr);
        } else if (event.type == BaseResp.ErrCode.ERR_BAN) {
            socialHandler.notifyError(errStr);
        } else {
            socialHandler.notifyError(errStr);
        }
    }
}
