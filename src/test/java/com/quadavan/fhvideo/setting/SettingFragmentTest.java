/*
 * Drives the settings fragment hosted in PageFrameActivity through its rows: clearing the cache,
 * logging out, checking for a new version and opening the about page. openSettings launches the
 * page by the fragment's class name and builds the activity from the intent that launch recorded.
 * confirm presses the positive button of the latest dialog, which the cache and logout rows ask
 * for. Work off the main thread goes through androidannotations' BackgroundExecutor, so results
 * are awaited with AppTestSupport.await; one test swaps that executor to hold the cache clearing
 * until the page is gone.
 */
package com.quadavan.fhvideo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.AboutActivity_;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.cache.CacheManager;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.activity.PageFrameActivity;
import com.quadavan.library.util.AppUtils;
import com.quadavan.library.util.CountFormatter;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings page as the drawer opens it, in PageFrameActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * The Robolectric application, used for cache directories, version lookups and launching the
     * page.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // A 20000-byte file makes the cache non-empty, so the size shown before clearing differs
        // from the "0" waited for afterwards.
        File cached = new File(context.getCacheDir(), "cached-list");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20000]);
        }
        Activity page = openSettings();
        assertEquals("设置", text(page, R.id.custom_title_name));
        assertEquals("V" + AppUtils.getVersionName(context), text(page, R.id.verson));
        // The label must be CountFormatter's rendering of the same size CacheManager measures.
        assertEquals(CountFormatter.format(CacheManager.getCacheSize(context)), text(page, R.id.cacheValue));

        page.findViewById(R.id.cache).performClick();
        confirm();
        // Clearing finishes off the main thread, so the test waits for the label to read "0"
        // before checking the file and the size.
        AppTestSupport.await(() -> "0".equals(text(page, R.id.cacheValue)));

        assertFalse(cached.exists());
        assertEquals(0, CacheManager.getCacheSize(context));
    }

    @Test
    public void leavingWhileTheCacheIsClearedKeepsTheAppRunning() throws Exception {
        // The clearing runs when the test lets it, so the page can be left meanwhile.
        final List<Runnable> clearing = new ArrayList<>();
        // Each task handed to the executor is stored instead of run, so the clearing stays pending
        // while the page is still open.
        BackgroundExecutor.setExecutor(clearing::add);
        ActivityController<PageFrameActivity> page;
        try {
            PageFrameActivity.launch(context, SettingFragment_.class.getName(), new Bundle());
            page = Robolectric.buildActivity(PageFrameActivity.class, AppTestSupport.nextStarted(PageFrameActivity.class)).setup();
            page.get().findViewById(R.id.cache).performClick();
            confirm();
            // Exactly one stored task means the confirm click scheduled the clearing and nothing
            // else.
            AppTestSupport.await(() -> clearing.size() == 1);
        } finally {
            // Restored in finally so a failing step does not leave later tests with an executor
            // that never runs their work.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // The stored clearing runs on its own thread and is joined, so it has finished before the
        // page is torn down.
        Thread worker = new Thread(clearing.get(0));
        worker.start();
        worker.join();

        // Whatever the clearing posted back to the main thread runs only in the await after
        // destroy, on a destroyed page; the test passes if that does not throw and the cache is
        // still empty.
        page.pause().stop().destroy();
        AppTestSupport.await(() -> true);
        assertEquals(0, CacheManager.getCacheSize(context));
    }

    @Test
    public void logOutReturnsToAGuestSession() {
        AppTestSupport.signInAsUser();
        // Kept so the test can show that logging out switches BaseApplication.uid to a different
        // identity.
        String user = BaseApplication.uid;
        Activity page = openSettings();
        assertEquals(View.VISIBLE, page.findViewById(R.id.logout).getVisibility());

        page.findViewById(R.id.logout).performClick();
        confirm();
        // Logout counts as done once an account exists again; by then the session is not logged in
        // and the page is finishing.
        AppTestSupport.await(() -> UserSession.hasAccount(context));

        assertFalse(UserSession.isLogin(context));
        assertFalse(user.equals(BaseApplication.uid));
        assertTrue(page.isFinishing());
        // A freshly opened settings page hides the logout row for the resulting guest.
        assertEquals(View.GONE, openSettings().findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void versionCheckAsksTheServerAndAboutPage() {
        Activity page = openSettings();
        // The installed version name is expected to be 1.0.0, the same version the server reports
        // as newest for the first check.
        assertEquals("V1.0.0", text(page, R.id.verson));

        page.findViewById(R.id.updateVersion).performClick();
        // The check shows a ProgressDialog while the request runs; answer() waits for it to be
        // replaced.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("当前已是最新版本 V1.0.0", shadowOf(answer()).getMessage().toString());

        // The newest version is raised to 1.1.0 with its apk path; the finally block restores the
        // 1.0.0 record so other tests see the app as up to date.
        AppTestSupport.backend.setNewestVersion(2, "1.1.0", "离线缓存更快", "apk/fhvideo-1.1.0.apk");
        android.app.AlertDialog update;
        try {
            page.findViewById(R.id.updateVersion).performClick();
            update = answer();
        } finally {
            AppTestSupport.backend.setNewestVersion(1, "1.0.0", "首个版本", "apk/fhvideo-1.0.0.apk");
        }
        assertEquals("发现新版本 V1.1.0", shadowOf(update).getTitle().toString());
        assertEquals("离线缓存更快", shadowOf(update).getMessage().toString());
        // Accepting the update opens a VIEW intent on the apk URL: the base URL with its /fhvideo/
        // segment replaced by /files/, plus the apk path.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> true);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppTestSupport.backend.baseUrl().replace("/fhvideo/", "/files/") + "apk/fhvideo-1.1.0.apk",
                browser.getDataString());

        page.findViewById(R.id.about).performClick();
        AboutActivity_ about = AppTestSupport.openNext(page, AboutActivity_.class);
        assertEquals("关于", text(about, R.id.custom_title_name));
        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException; this is how the QQ group link finds no QQ app and shows its
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.qqqun).performClick();
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
    }

    private Activity openSettings() {
        PageFrameActivity.launch(context, SettingFragment_.class.getName(), new Bundle());
        return AppTestSupport.open(PageFrameActivity.class, AppTestSupport.nextStarted(PageFrameActivity.class));
    }

    /** The update check's answer, once its busy dialog has closed. */
    private static android.app.AlertDialog answer() {
        // The latest dialog stops being the ProgressDialog once the answer dialog shows over it.
        AppTestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Cast to the support-library AlertDialog, unlike the framework dialog that answer() returns;
     * a confirmation shown as another dialog type fails the cast.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
