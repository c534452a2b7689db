/*
 * Profile page for the user given by targetUid. It shows the name, avatar, intro and follow and
 * fan counts, plus that user's creations in a fragment. AuthorCreationActivity_ binds the fields
 * and then calls initView, which sets up the toolbar and the fragment and starts loadUserInfo. The
 * loaded result fills the header and sets the follow button's activated flag. That flag is the
 * state loading and toggling share: activated means the next tap follows, and not activated means
 * it unfollows. Follow and profile-edit events reload the profile, and the video player is paused,
 * resumed and released with the activity.
 */
package com.quadavan.fhvideo.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.user.event.ModifyUserEvent;
import com.quadavan.fhvideo.user.fragment.CreationVideoListFragment_;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.StateResponse;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;

public class AuthorCreationActivity extends ToolbarBaseActivity {

    ApiProvider apiClient;
    TextView descText;

    TextView followCountText;
    TextView nameText;
    TextView fansCountText;
    TextView followButton;
    TextView editButton;
    SimpleDraweeView avatarView;
    SimpleDraweeView backgroundView;
    AppBarLayout appBarLayout;

    /**
     * Read from the targetUid intent extra. It is compared as a string with BaseApplication.uid to
     * tell whether the page shows the current user.
     */
    long targetUid;

    void initView() {
        // The follow button stays hidden until loadUserInfo reports the follow state, and it is
        // never shown on the user's own page.
        followButton.setVisibility(View.GONE);
        if(String.valueOf(targetUid).equals(BaseApplication.uid)) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setActivated(true);
        }else {
            editButton.setVisibility(View.GONE);
        }
        setToolbarTitle("主页");
        titleView.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The threshold is the integer half of the bar's height. With a height of 400, an
                // offset of -250 shows the title and an offset of -150 hides it.
                if(Math.abs(verticalOffset) > appBarLayout.getHeight() / 2) {
                    titleView.setVisibility(View.VISIBLE);
                }else {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // commitAllowingStateLoss lets the fragment be placed even after the state has been saved,
        // at the cost that the transaction may be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.videosFl, CreationVideoListFragment_.builder()
                .targetUid(targetUid).build()).commitAllowingStateLoss();

        loadUserInfo();
    }

    void loadUserInfo() {
        // Every call starts a fresh request, and the subscriber is handed to addSubscription
        // before it subscribes.
        Observable<HttpResponse<UserInfo>> observable = apiClient.getService().getUserInfo(targetUid);
        Subscriber<HttpResponse<UserInfo>> subscriber = new BaseResponseDataSubscriber<UserInfo>() {
            @Override
            public void onDataResponse(UserInfo data) {
                bindUserInfo(data);
                if(!String.valueOf(targetUid).equals(BaseApplication.uid)) {
                    // A followType of 1 or 3 leaves the button not activated, so toggleFollow will
                    // unfollow. Any other value activates the button, so a tap follows.
                    if(data.followType == 1 || data.followType == 3) {
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setText("已关注");
                        followButton.setActivated(false);

                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setText("关注");
                        followButton.setActivated(true);
                    }
                }

            }


        };
        addSubscription(subscriber);
        observable.subscribe(subscriber);
    }

    void bindUserInfo(UserInfo data) {
        setToolbarTitle(String.valueOf(data.nick));
        backgroundView.setImageURI(data.head);
        avatarView.setImageURI(data.head);
        descText.setText(data.getDefIntro());
        nameText.setText(data.nick);

        // The text before the number is two characters and a space, so index 3 is the first digit.
        // For a count of 25 the text has length 5, and the color and bold spans cover just "25".
        SpannableString spannableString = new SpannableString(String.format("关注 %d", data.followCount));

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fa6668")), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        followCountText.setText(spannableString);

        spannableString = new SpannableString(String.format("粉丝 %d", data.fansCount));

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FBAD3E")), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        fansCountText.setText(spannableString);
    }

    /**
     * Opens UserFollowActivity_ on tab 0 for following; openFansList uses tab 1. Both use the same
     * targetUid.
     */
    void openFollowingList() {
        UserFollowActivity_.intentBuilder(this).targetUid(targetUid).tabPos(0).start();
    }

    void openFansList() {
        UserFollowActivity_.intentBuilder(this).targetUid(targetUid).tabPos(1).start();
    }

    void onAvatarClick() {
        openEditProfile();
    }


    /**
     * Does nothing unless the page belongs to the current user, so avatar taps do nothing on other
     * users' pages.
     */
    void openEditProfile() {
        if(String.valueOf(targetUid).equals(BaseApplication.uid)) {
            UserInfoActivity_.intentBuilder(this).start();
        }
    }


    /**
     * Without a login this only starts the login flow. Otherwise the activated flag picks follow
     * or unfollow. On success a FollowEvent is posted and the button is flipped, so the next tap
     * does the opposite.
     */
    void toggleFollow() {
        if(!UserSession.isLogin(this)) {
            UserSession.startLogin(this);
        }else {
            ApiProvider apiProvider = ApiFactory.getInstance(this);
            if(followButton.isActivated()) {
                apiProvider.getService().follow(targetUid).subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                    @Override
                    public void onDataResponse(StateResponse data) {
                        Account user = new Account();
                        user.id = targetUid;
                        // Only the id is set on this Account. Receivers learn the target and
                        // whether it is now followed.
                        EventBus.getDefault().post(new FollowEvent(user, true));

                        followButton.setText("已关注");
                        followButton.setActivated(false);

                    }
                });
            }else {
                apiProvider.getService().unfollow(targetUid).subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                    @Override
                    public void onDataResponse(StateResponse data) {
                        Account user = new Account();
                        user.id = targetUid;
                        EventBus.getDefault().post(new FollowEvent(user, false));
                        followButton.setText("关注");
                        followButton.setActivated(true);

                    }
                });
            }

        }
    }


    /**
     * Reloads after any FollowEvent, including the one this page posts itself, so the fan count is
     * fetched again from the server.
     */
    public void onEventMainThread(FollowEvent followEvent){
        loadUserInfo();
    }

    public void onEventMainThread(ModifyUserEvent event) {
        loadUserInfo();
    }


    /**
     * Calls the superclass back handling directly. Unlike onBackPressed, it does not first leave
     * full-screen video.
     */
    void navigateBack() {
        super.onBackPressed();
    }



    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onBackPressed() {
        // While a video is full-screen, back only leaves full-screen and the activity stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players held by the video library once the activity is destroyed.
        GSYVideoPlayer.releaseAllVideos();
    }
}
