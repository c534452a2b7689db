package com.quadavan.fhvideo.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.ShowPagerActivity;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.widget.view.StartAnimationView;
import com.quadavan.fhvideo.discover.DiscoverFragment_;
import com.quadavan.fhvideo.event.MainTabClickOnCheackedEvent;
import com.quadavan.fhvideo.event.OnForegroundEvent;
import com.quadavan.fhvideo.follow.fragment.FollowIntroFragment_;
import com.quadavan.fhvideo.main.helper.GameSelectChecker;
import com.quadavan.fhvideo.main.helper.VersionPromptChecker;
import com.quadavan.fhvideo.message.UnreadManager;
import com.quadavan.fhvideo.message.event.MessageStatusEvent;
import com.quadavan.fhvideo.user.event.LoginEvent;
import com.quadavan.fhvideo.user.event.ModifyUserEvent;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.user.view.NoScrollViewPager;
import com.quadavan.fhvideo.video.event.VideoListLoadedEvent;
import com.quadavan.fhvideo.video.fragment.IndexFragment_;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.module.ProgressDialogHelper;
import com.quadavan.library.util.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.androidannotations.api.UiThreadExecutor;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity {

    DrawerLayout drawerLayout;

    View redDot;

    NoScrollViewPager viewPager;

    TabLayout tabLayout;

    SimpleDraweeView portrait;

    private ProgressDialogHelper progressDialog;

    final int[] tabLayoutIds = new int[]{
            R.layout.main_tab_video,
            R.layout.main_tab_follow,
            R.layout.main_tab_discover
    };

    GameSelectChecker gameSelectChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new VersionPromptChecker().shouldShowPrompt(this)) {
            startActivity(new Intent(this, ShowPagerActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.fhvideo_activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        redDot = findViewById(R.id.red_dot);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        portrait = findViewById(R.id.i_portrait_av);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                GSYVideoManager.onPause();
            }
        });
        if (getIntent().getBooleanExtra("showAnimation", true)) {
            ((ViewGroup)getWindow().getDecorView()).addView(new StartAnimationView(this));
        }
        setupViews();
        initData();
        if (savedInstanceState == null) {
            // a notification tapped while the app is not running starts it with its "uri"
            com.quadavan.fhvideo.common.router.UriRouter.open(this, getIntent().getStringExtra("uri"));
        }
    }

    void setupViews(){

        // tabLayouts
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? IndexFragment_.newBuilder().build() : (position == 1 ? FollowIntroFragment_.newBuilder().build() : DiscoverFragment_.newBuilder().build());
            }

            @Override
            public int getCount() {
                return tabLayoutIds.length;
            }
        };
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != tabLayout.getSelectedTabPosition()) {
                    tabLayout.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    updateTabAnimation(tab, false, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tab.setTag(System.currentTimeMillis());
                    updateTabAnimation(tab, true, true);
                }

                EventBus.getDefault().post(new MainTabClickOnCheackedEvent(String.valueOf(tab.getPosition())));
            }
        });

        for (int i=0; i < tabLayoutIds.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(this).inflate(tabLayoutIds[i], null);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.navigation_drawer, NavigationDrawerFragment_.newBuilder().build()).commitAllowingStateLoss();

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        onEventMainThread(new MessageStatusEvent());

    }

    void updateTabAnimation(TabLayout.Tab tab, boolean isSelected, boolean refresh) {
        ImageView image = tab.getCustomView().findViewById(R.id.image);
        if (isSelected) {
            if (refresh) {
                Animation animation = AnimationUtils.loadAnimation(image.getContext(),  R.anim.main_refresh);
                animation.setInterpolator(new LinearInterpolator());
                image.startAnimation(animation);
                image.setEnabled(false);
            } else {
                if (image.getAnimation() != null) {
                    image.getAnimation().cancel();
                    image.setAnimation(null);
                }
                image.setEnabled(true);
            }
        } else {
            if (image.getAnimation() != null) {
                image.getAnimation().cancel();
                image.setAnimation(null);
            }
            image.setEnabled(true);
        }
    }

    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(this, false);
            progressDialog.show();
        }
    }
    void selectTab(int position) {
        if (tabLayout.getTabCount() > position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tab.select();
        }
    }

    public void onEventMainThread(OnForegroundEvent event){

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
    protected void onDestroy() {
        super.onDestroy();
        if (gameSelectChecker != null) gameSelectChecker.unsubscribeAll();
        if (progressDialog != null) progressDialog.dismiss();
        if (exitOnDestroy) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 100L);
        }
        GSYVideoPlayer.releaseAllVideos();
    }

    private void initData() {
        gameSelectChecker = new GameSelectChecker();
        updatePortrait();
        showProgressDialog();
        if (UserSession.getUid(this) < 1) {
            com.quadavan.fhvideo.user.UserSessionManager.guestLogin(this);
        } else {
            gameSelectChecker.checkSelectGame(this);
            progressDialog.dismiss();
        }
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                ToastUtil.show("再按一次退出饭盒");
            } else {
                FhvideoApplication.exit(this);
            }
        }
    }

    private boolean exitOnDestroy = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        exitOnDestroy = intent.getBooleanExtra("extra_is_exit", false);
        if (exitOnDestroy) {
            finish();
        } else {
            handleTabIntent(intent);
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            if (intent != null) {
                String uri = intent.getStringExtra("uri");
                if (!TextUtils.isEmpty(uri)) {
                    com.quadavan.fhvideo.common.router.UriRouter.open(this, uri);
                }
            }
        }
    }
    protected void handleTabIntent(Intent intent) {
        if (intent != null) {
            String tab = intent.getStringExtra("extra_tab");
            selectTabByName(tab);
        }
    }

    private void selectTabByName(String tab) {
        if (tabLayout.getTabCount() > 2) {
            if ("tab_home".equals(tab)) {
                selectTab(0);
            } else if ("tab_moment".equals(tab)) {
                selectTab(1);
            } else if ("tab_discover".equals(tab)) {
                selectTab(2);
            }
        }
    }

    void updatePortrait(){
        UserPreferences userPrefs = new UserPreferences(getContext());
        String head = "";
        if (UserSession.isLogin(this)) {
            head = userPrefs.head().get();
        }
        portrait.setImageURI(head);
    }

    public void onEventMainThread(LoginEvent event){
        progressDialog.dismiss();
        EventBus.getDefault().post(new RefreshEvent());
        gameSelectChecker.checkSelectGame(this);
    }

    public void onEventMainThread(ModifyUserEvent event) {
        updatePortrait();
    }

    public void onEventMainThread(RefreshEvent event) {
        updatePortrait();
    }

    public void onEventAsync(VideoListLoadedEvent event) {
        if (tabLayout.getSelectedTabPosition() == 0) {
            Object last = tabLayout.getTabAt(0).getTag();
            if (last == null) {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        updateTabAnimation(tabLayout.getTabAt(0), true, false);
                    }
                }, 10L);
            } else {
                long lastTime = (Long)last;
                long now = System.currentTimeMillis();
                long delay = now - lastTime;
                if (delay < 1000L) {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            updateTabAnimation(tabLayout.getTabAt(0), true, false);
                        }
                    }, 1000L - delay);
                } else {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            updateTabAnimation(tabLayout.getTabAt(0), true, false);
                        }
                    }, 10L);
                }
            }
        }
    }


    public void onEventMainThread(MessageStatusEvent event) {
        if(UnreadManager.getInstance().hasUnreadMessages()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }
}
