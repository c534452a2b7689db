/*
 * Exercises video caching end to end. Tapping 缓存视频 on a video's share sheet starts a
 * FileDownloader download into the app's external videos directory and records it in the table
 * that DownloadDbUtils reads. Tests wait with awaitDownloads for conditions on that table, on
 * posted notifications or on the downloader's threads, then open DownloadActivity_ and compare its
 * 已下载 and 下载中 pages as "title size" strings. The Events subscriber collects cache taps and
 * completed stops; only the first test registers it, and tearDown drops it. A pause counts as
 * finished only once the downloader's thread has ended too, so the next tap does not race it.
 */
package com.quadavan.fhvideo.user;

import static com.quadavan.fhvideo.AppTestSupport.awaitDownloads;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.download.DownloadLaunchRunnable;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.event.ShareClickCacheEvent;
import com.quadavan.fhvideo.user.event.ShareDownloadStopEvent;
import com.quadavan.fhvideo.user.provider.DownloadState;
import com.quadavan.fhvideo.video.db.DownloadDbUtils;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Downloads as the user meets them: caching from a video's share sheet, the downloads screen, the
 * progress ring and the local player, against the backend stand-in's video files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * A single subscriber per test instance; it records events only while registered on the
     * default bus.
     */
    private final Events events = new Events();

    @After
    public void tearDown() {
        // Checked first because only one test registers the subscriber.
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
    }

    /** Two videos cached from the share sheet land in the app's storage, progress shown. */
    @Test
    public void cachingTwoVideosFromTheShareSheetDownloadsTheirFiles() throws Exception {
        EventBus.getDefault().register(events);
        // 108 and 109 are the video ids expected back from the cache events, in this order.
        MainVideoItem item = ShareSheets.video(108);
        final DownloadVideo first = startCaching(item);
        // Waits until bytes have been written, so the notification's progress lies strictly
        // between 0 and its maximum.
        awaitDownloads(() -> row(first.filePath).currentSize > 0);
        Notification shown = notifications().get(0);
        assertEquals(first.title, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(" 缓存中", shown.extras.getString(Notification.EXTRA_TEXT));
        int progress = shown.extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue(progress > 0 && progress < shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(ShadowToast.showedToast("开始下载"));
        DownloadVideo second = startCaching(ShareSheets.video(109));
        // Two completed stop events mean both files have been fully written.
        awaitDownloads(() -> events.stops.size() == 2);

        assertEquals(Arrays.asList(108L, 109L), events.cached);
        for (DownloadVideo video : Arrays.asList(first, second)) {
            assertTrue(events.stops.contains(video.filePath));
            // Each file sits in the external files directory's videos folder and is named after
            // its video's mid plus .mp4.
            assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("videos"), video.mid + ".mp4"),
                    new File(video.filePath));
            // The saved bytes must equal, byte for byte, what the video URL serves.
            try (InputStream served = new URL(video.url).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(video.filePath).toPath()));
            }
            DownloadVideo row = row(video.filePath);
            assertEquals(DownloadState.STATE_COMPLETE, row.downloadState);
            assertEquals(video.mid, row.mid);
        }
        // For a finished video the sheet offers 已缓存 instead of 缓存视频, and tapping it only shows the
        // toast that points to the cache screen.
        ShareSheets.tap(ShareSheets.open(ShareSheets.moreShare(item)), "已缓存");
        awaitDownloads(() -> true);
        assertEquals("视频已缓存完成，请到我的缓存里查看", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The running download's notification opens the screen; done videos list under 已下载,
     * a paused one under 下载中.
     */
    @Test
    public void theScreenListsDoneAndUnfinishedDownloadsApart() throws Exception {
        MainVideoItem item = ShareSheets.video(111);
        final DownloadVideo paused = startCaching(item);
        // Waits until the download runs and has posted its notification, whose content intent is
        // captured before the pause.
        awaitDownloads(() -> DownloadManager.isDownloading(paused.url, paused.filePath) && !notifications().isEmpty());
        // The notification's pending intent carries a stack: MainActivity first, then the
        // downloads screen that is opened below.
        Intent[] opens = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        // On a running download the sheet shows 缓存中, and tapping it pauses the download, as the 暂停
        // toast confirms.
        ShareSheets.tap(ShareSheets.open(ShareSheets.moreShare(item)), "缓存中");
        awaitDownloads(() -> paused(paused));
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        // A second video, cached fully, gives the 已下载 page one row while the paused one stays
        // under 下载中.
        DownloadVideo done = cache(ShareSheets.video(110));

        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        DownloadActivity_ screen = open(opens[1]);

        assertEquals("已下载", screen.tabLayout.getTabAt(0).getText());
        assertEquals("下载中", screen.tabLayout.getTabAt(1).getText());
        // Done rows show the file length in megabytes with two decimals; for example 3145728 bytes
        // gives 3.00M.
        assertEquals(Arrays.asList(done.title + " " + String.format("%.2fM", new File(done.filePath).length() / 1024f / 1024f)),
                rows(screen.completedLayout));
        assertEquals(1, rows(screen.unfinishedLayout).size());
        // The unfinished row's size text is not fixed, so only its title prefix is checked.
        assertTrue(rows(screen.unfinishedLayout).get(0).startsWith(paused.title + " "));
    }

    /**
     * Tapping an unfinished row resumes it, tapping it while it runs pauses it; the ring shows the
     * percent while it runs and the download icon while paused. Once done the row moves to
     * 已下载.
     */
    @Test
    public void tappingAnUnfinishedRowResumesAndPausesItsDownload() throws Exception {
        MainVideoItem item = ShareSheets.video(107);
        final DownloadVideo video = startCaching(item);
        awaitDownloads(() -> DownloadManager.isDownloading(video.url, video.filePath));
        // Paused right after it starts, so the screen opens with one unfinished row.
        DownloadManager.pauseDownload(video.url, video.filePath);
        awaitDownloads(() -> paused(video));
        final DownloadActivity_ screen = open();
        View row = rowView(screen.unfinishedLayout, 0);
        // A paused row's ring draws the download icon rather than a percent.
        assertEquals("icon", ring(row));

        row.performClick();
        awaitDownloads(() -> row(video.filePath).currentSize > 0);
        // While the download runs, the ring must draw a percent of one or two digits from 1% to
        // 99%; 0% or 100% would not match the pattern.
        assertTrue(ring(row).matches("[1-9][0-9]?%"));
        row.performClick();
        awaitDownloads(() -> paused(video));
        assertEquals("icon", ring(row));
        // While paused, nothing exists yet at the final file path.
        assertFalse(new File(video.filePath).exists());

        row.performClick();
        // The third tap resumes the download to completion; the row then moves to the 已下载 page and
        // the 下载中 page is left empty.
        awaitDownloads(() -> screen.completedVideos.size() == 1);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(screen.unfinishedLayout).size());
        assertEquals(Arrays.asList(video.title + " " + String.format("%.2fM", new File(video.filePath).length() / 1024f / 1024f)),
                rows(screen.completedLayout));
        assertEquals(DownloadState.STATE_COMPLETE, row(video.filePath).downloadState);
        // The finished row keeps the video's id as its mid.
        assertEquals(item.id, row(video.filePath).mid);
    }

    /** A long press on a done row, confirmed, deletes its file and its row. */
    @Test
    public void longPressDeletesTheFileAndTheRow() throws Exception {
        DownloadVideo video = cache(ShareSheets.video(104));
        DownloadActivity_ screen = open();

        // A long press on the only done row asks for confirmation before deleting.
        rowView(screen.completedLayout, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除该缓存", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An always-true wait lets pending background and main-thread work run once before the
        // results are checked.
        awaitDownloads(() -> true);

        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(video.filePath).exists());
        // Deletion removes the table row as well as the file.
        assertEquals(0, new DownloadDbUtils(screen).queryAll().size());
        assertEquals(0, rows(screen.completedLayout).size());
    }

    /**
     * A running row cancelled by long press: the row that takes its place keeps its own sizes when
     * the cancelled download reports its pause.
     */
    @Test
    public void cancellingARunningRowLeavesTheNextRowItsOwnSize() throws Exception {
        // Two downloads are started and paused in turn, so the screen opens with two unfinished
        // rows and 105 first.
        final DownloadVideo running = startCaching(ShareSheets.video(105));
        awaitDownloads(() -> DownloadManager.isDownloading(running.url, running.filePath));
        DownloadManager.pauseDownload(running.url, running.filePath);
        awaitDownloads(() -> paused(running));
        final DownloadVideo next = startCaching(ShareSheets.video(106));
        awaitDownloads(() -> DownloadManager.isDownloading(next.url, next.filePath));
        DownloadManager.pauseDownload(next.url, next.filePath);
        awaitDownloads(() -> paused(next));
        final DownloadActivity_ screen = open();
        assertTrue(rows(screen.unfinishedLayout).get(0).startsWith(running.title + " "));

        final View row = rowView(screen.unfinishedLayout, 0);
        // The first row is resumed, then cancelled by long press once bytes arrive, while it is
        // still running.
        row.performClick();
        awaitDownloads(() -> row(running.filePath).currentSize > 0);
        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消缓存", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancelled download can report its pause after its row is removed; waiting for its
        // thread to end makes sure that late report has been handled before the sizes are
        // compared.
        awaitDownloads(() -> rows(screen.unfinishedLayout).size() == 1 && !downloaderThreadRunning());

        DownloadVideo kept = row(next.filePath);
        // The remaining row shows current and total size in megabytes from the table; for example
        // 524288 of 2097152 bytes gives 0.50M/2.00M. If the late pause were applied to this row,
        // these would not match.
        assertEquals(Arrays.asList(next.title + " " + String.format("%.2fM/%.2fM",
                kept.currentSize / 1024f / 1024f, kept.fileSize / 1024f / 1024f)), rows(screen.unfinishedLayout));
        // The screen's own list item must hold the same byte count as the table row.
        assertEquals(kept.currentSize, screen.unfinishedVideos.get(0).currentSize);
    }

    /** A done row opens the local player on its file; back closes it. */
    @Test
    public void aDoneRowPlaysItsFileInTheLocalPlayer() throws Exception {
        DownloadVideo video = cache(ShareSheets.video(112));
        DownloadActivity_ screen = open();

        rowView(screen.completedLayout, 0).performClick();
        // Tapping the done row starts SimplePlayActivity_, which the test builds from that intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        SimplePlayActivity_ player = Robolectric.buildActivity(SimplePlayActivity_.class, intent).setup().get();
        awaitDownloads(() -> true);

        assertEquals(player.videoPlayer, GSYVideoManager.instance().getCurrentPlayer());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.videoPlayer.getCurrentState());
        assertEquals("file://" + video.filePath, ReflectionHelpers.getField(player.videoPlayer, "url"));
        assertEquals(video.title, ReflectionHelpers.getField(player.videoPlayer, "title"));
        // The player's back button finishes the activity.
        player.videoPlayer.getBackButton().performClick();
        assertTrue(player.isFinishing());
    }

    /** Taps 缓存视频 on the video's share sheet; the download it starts. */
    private static DownloadVideo startCaching(MainVideoItem item) {
        // Opens the share sheet for this video; after the tap, shareData.trace holds the
        // DownloadVideo it created, with its title, url and file path.
        ShareActivity_ sheet = ShareSheets.open(ShareSheets.moreShare(item));
        ShareSheets.tap(sheet, "缓存视频");
        return (DownloadVideo) sheet.shareData.trace;
    }

    private static DownloadVideo cache(MainVideoItem item) {
        final DownloadVideo video = startCaching(item);
        // Returns only once the table row for the file reaches STATE_COMPLETE.
        awaitDownloads(() -> row(video.filePath).downloadState == DownloadState.STATE_COMPLETE);
        return video;
    }

    private static DownloadVideo row(String filePath) {
        // Scans every table row for the file path; with no match it returns a new DownloadVideo
        // instead of null, so a wait keeps polling rather than failing.
        for (DownloadVideo row : new DownloadDbUtils(RuntimeEnvironment.getApplication()).queryAll()) {
            if (row.filePath.equals(filePath)) {
                return row;
            }
        }
        return new DownloadVideo();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification that the shadow notification manager has recorded.
        return shadowOf(manager).getAllNotifications();
    }

    /** Paused, and the downloader's thread has let go of it (a user taps again a moment later). */
    private static boolean paused(DownloadVideo video) {
        // All three must hold: the table says paused, the FileDownloader service is idle, and no
        // thread is still running a download.
        return row(video.filePath).downloadState == DownloadState.STATE_PAUSE && FileDownloadServiceProxy.getImpl().isIdle()
                && !downloaderThreadRunning();
    }

    /**
     * Whether a FileDownloader thread still runs a download. The service counts a paused download
     * as idle at once, while its thread goes on until its read of the stream returns.
     */
    private static boolean downloaderThreadRunning() {
        // Looks through every live thread's stack for a DownloadLaunchRunnable frame; one frame on
        // any thread means a download is still executing.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (DownloadLaunchRunnable.class.getName().equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static DownloadActivity_ open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), DownloadActivity_.class));
    }

    /** The screen, once it shows the rows it loads in the background. */
    private static DownloadActivity_ open(Intent intent) {
        final DownloadActivity_ screen = Robolectric.buildActivity(DownloadActivity_.class, intent).setup().get();
        // Rows load in the background, so this waits until either page shows at least one row;
        // opening the screen with no downloads at all never satisfies this wait.
        awaitDownloads(() -> rows(screen.completedLayout).size() + rows(screen.unfinishedLayout).size() > 0);
        return screen;
    }

    private static View rowView(View page, int index) {
        // The page's RecyclerView is found through the page's parent; getChildAt counts only rows
        // that are laid out.
        return ((RecyclerView) ((View) page.getParent()).findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** Each row of a page as "title size". */
    private static List<String> rows(View page) {
        // Only rows laid out as children of the list are read, so a row that has scrolled out of
        // view is missing from the result.
        RecyclerView list = (RecyclerView) ((View) page.getParent()).findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.titleTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.sizeTextView)).getText());
        }
        return rows;
    }

    /** What the row's progress ring draws in its middle: the percent text, or "icon". */
    private static String ring(View row) {
        View ring = row.findViewById(R.id.downloadProgress);
        // Draws the ring onto a bitmap of its own size so the legacy canvas shadow records what
        // was drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Text drawn first means the ring shows a percent; otherwise the canvas description shows
        // whether the video_download_white mipmap was drawn, and anything else gives an empty
        // string.
        if (drawn.getTextHistoryCount() > 0) {
            return drawn.getDrawnTextEvent(0).text;
        }
        return drawn.getDescription().contains("mipmap/video_download_white") ? "icon" : "";
    }

    /**
     * EventBus subscriber whose handlers the de.greenrobot bus finds by the method name onEvent
     * and the event type.
     */
    public static class Events {
        /**
         * Video ids of the cache taps in the order they were posted; stops holds the file paths of
         * finished downloads.
         */
        final List<Long> cached = new ArrayList<>();
        final List<String> stops = new ArrayList<>();

        public void onEvent(ShareClickCacheEvent event) {
            cached.add(event.mid);
        }

        public void onEvent(ShareDownloadStopEvent event) {
            // Stop events not marked completed are ignored, so stops holds only downloads that
            // finished.
            if (event.completed) {
                stops.add(event.filePath);
            }
        }
    }
}
