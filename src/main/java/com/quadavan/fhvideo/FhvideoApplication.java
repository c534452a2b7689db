/*
 * Application object that sets up libraries at process start and reacts to logout events from the
 * EventBus. In every process, onCreate registers with the bus, initializes Fresco and restores the
 * user session. Only in the process named by client_process_name does it also create the
 * main-thread handler, pick baseUrl, start DownloadManager and push. onEvent uses the event code
 * to choose between logging in again, falling back to a guest login, or showing a toast. The
 * static instance, baseUrl and exiting fields are shared with the rest of the app.
 */
package com.quadavan.fhvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.util.ProcessUtils;
import com.quadavan.fhvideo.message.UnreadManager;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.event.LogoutEvent;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class FhvideoApplication extends BaseApplication {
    private static Handler mainHandler = null;

    /**
     * Assigned in onCreate after the session is restored, so it is null until then.
     */
    public static FhvideoApplication instance = null;
    public static FhvideoApplication getInstance(){
        return instance;
    }
    public static String baseUrl;
    public static boolean exiting;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes in secondary dex files can
        // load before onCreate runs.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        Fresco.initialize(this);
        UserSessionManager.restoreUserState();
        instance = this;
        // The app's other processes run this onCreate too, and this check keeps the download, push
        // and URL setup in the client process only.
        if (ProcessUtils.getProcessName(this).equals(getString(R.string.client_process_name))) {
            mainHandler = new Handler(Looper.getMainLooper());
            // A system property named fhvideo.baseUrl overrides the URL; otherwise isProduction
            // chooses between the production and test endpoints.
            baseUrl = System.getProperty("fhvideo.baseUrl", isProduction ? "http://app.duowan.com/fhvideo/":"http://app.duowan.com/fhtest/");
            Log.i("Application", "production: "+ isProduction);
            DownloadManager.init(this);
            UnreadManager.getInstance().initPush();
        }
    }
    public static void exit(Activity curAct) {
        exitApp(curAct, true);
    }
    public static void exitApp(Activity curAct, boolean toMain) {
        // Download task records are cleared before the process is killed, because nothing can run
        // cleanup afterwards.
        FileDownloader.getImpl().clearAllTaskData();
        exiting = false;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    public static boolean isLoggedIn(){
        // The user counts as logged in only when uid is non-empty and not "0" and token is
        // non-empty. For example, uid "0" with a valid token still returns false.
        return !TextUtils.isEmpty(uid) && !"0".equals(uid) &&
                !TextUtils.isEmpty(token);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void onEvent(LogoutEvent event){
        // For code -5, the stored uid is read before clearLoginState wipes the session. The app
        // then logs in again with that uid, or as a guest when none is stored (0).
        if (event.code == -5){
            UserPreferences prefs = new UserPreferences(this);
            long uid = prefs.uid().getOr(0L);
            UserSessionManager.clearLoginState();
            ApiFactory.getInstance(this).getCache().clear();
            if (uid != 0) {
                // The uid is written back to BaseApplication.uid because clearLoginState has just
                // run.
                BaseApplication.uid = String.valueOf(uid);
                UserSessionManager.loginByUid(FhvideoApplication.this);
            }else{
                UserSessionManager.guestLogin(FhvideoApplication.this);
            }
        }else if (event.code==-103|| event.code==-104|| event.code==-106){
            ApiFactory.getInstance(this).getCache().clear();
            UserSessionManager.clearLoginState();
            UserSessionManager.guestLogin(FhvideoApplication.this);
        }else{
            String message = event.message;
            // Any other code only shows the event's message, and only when that message is
            // non-empty.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(message);
            }
        }
    }
}
