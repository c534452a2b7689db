package com.quadavan.fhvideo.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.message.UnreadManager;
import com.quadavan.fhvideo.message.event.MessageStatusEvent;
import com.quadavan.fhvideo.message.fragment.MessageFragment_;
import com.quadavan.fhvideo.setting.SettingFragment_;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.user.DownloadActivity_;
import com.quadavan.fhvideo.user.FeedbackActivity_;
import com.quadavan.fhvideo.user.VideoCollectionActivity_;
import com.quadavan.fhvideo.user.event.ModifyUserEvent;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.BaseFragment;
import com.quadavan.library.activity.PageFrameActivity;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends BaseFragment {
    SimpleDraweeView portrait;

    TextView nickname;

    TextView uid;

    ImageView headBackground;

    ImageView redDot;

    void refresh() {
        updateUserInfo();
    }

    void updateUserInfo() {
        UserPreferences userPrefs = new UserPreferences(getActivity());
        String nick = "点击登录";
        String uidStr = "游客ID: 0";
        String head = "";
        if (UserSession.hasAccount(getContext())) {
            String savedHead = userPrefs.head().get();
            if (!TextUtils.isEmpty(savedHead)) {
                head = savedHead;
            }
            String savedNick = userPrefs.nickname().get();
            if (!TextUtils.isEmpty(savedNick)) {
                nick = savedNick;
            }
            // user type 1 is a visitor account
            uidStr =  (userPrefs.userType().get().intValue() == 1 ? "游客" : "用户") + "ID: " + userPrefs.uid().get();
        }
        portrait.setImageURI(head);
        nickname.setText(nick);
        uid.setText(uidStr);
        if(UnreadManager.getInstance().hasUnreadMessages()) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    void openDownloads() {
        DownloadActivity_.intentBuilder(this).start();
    }

    public void openAuthorCreation() {
        boolean needLogin = true;
        UserPreferences userPrefs = new UserPreferences(getActivity());
        if (UserSession.hasAccount(getContext())) {
            needLogin = userPrefs.userType().get().intValue() == 1;
        }
        if (!needLogin) {
            AuthorCreationActivity_.intentBuilder(this).setTargetUid(userPrefs.uid().get().longValue()).start();
        } else {
            UserSession.startLogin(getActivity());
        }
    }

    public void onAvatarClick() {
        openAuthorCreation();
    }

    public void openFavorites() {
        VideoCollectionActivity_.intentBuilder(getActivity()).start();
    }

    public void openFeedback() {
        FeedbackActivity_.builder(getActivity()).start();
    }

    void openSettings() {
        Bundle data = new Bundle();
        PageFrameActivity.launch(getActivity(), SettingFragment_.class.getName(), data);
    }
    void openMessages() {
        UnreadManager.getInstance().clearAllUnread();
        EventBus.getDefault().post(new MessageStatusEvent());
        Bundle data = new Bundle();
        PageFrameActivity.launch(getActivity(), MessageFragment_.class.getName(), data);
    }

    public void onEventMainThread(RefreshEvent event) {
        updateUserInfo();
    }

    public void onEventMainThread(ModifyUserEvent event) {
        updateUserInfo();
    }

    public void onEventMainThread(MessageStatusEvent event) {
        if(UnreadManager.getInstance().hasUnreadMessages()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }
}
