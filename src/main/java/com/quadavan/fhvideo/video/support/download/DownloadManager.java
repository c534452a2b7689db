package com.quadavan.fhvideo.video.support.download;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.quadavan.fhvideo.video.db.DownloadDbUtils;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import java.io.File;
import java.net.Proxy;

public class DownloadManager {

    public static DownloadManager instance;

    private DownloadManager() {
    }

    public String downloadDir;

    public static void init(Application app) {
        instance = new DownloadManager();
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .readTimeout(15_000)
                        .proxy(Proxy.NO_PROXY)
                )).commit();

        FileDownloadNotificationHelper<DownloadNotifier.DownloadNotificationItem> notificationHelper =
                new FileDownloadNotificationHelper<>();
        instance.notifier = new DownloadNotifier(app.getApplicationContext(), notificationHelper);
        // Ends with a separator so a file name can be appended directly.
        instance.downloadDir = app.getExternalFilesDir("videos").getAbsolutePath() + File.separator;

    }

    public static void clearListeners() {
        instance.notifier.listeners.clear();
    }

    public static void addListener(DownloadProgressListener listener) {
        // Listeners with the same filePath are equal, so this swaps out any earlier listener for
        // that file rather than adding a second.
        instance.notifier.listeners.remove(listener);
        instance.notifier.listeners.add(listener);
    }

    /**
     * Returns null when the item has no download URL; otherwise the file is named by item id, so
     * id 42 is saved as downloadDir + "42.mp4". User fields stay unset when the item has no user.
     */
    public static DownloadVideo toDownloadVideo(MainVideoItem mainVideoItem) {
        DownloadVideo downloadVideo = null;
        String downloadUrl = mainVideoItem.getDownloadUrl();
        String downloadName = mainVideoItem.id + ".mp4";
        String downloadPath = instance.downloadDir + downloadName;
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadVideo = new DownloadVideo();
            downloadVideo.cover = mainVideoItem.cover;
            downloadVideo.title = mainVideoItem.title;
            downloadVideo.mid = mainVideoItem.id;
            downloadVideo.url = downloadUrl;
            downloadVideo.filePath = downloadPath;
            if (mainVideoItem.user != null) {
                downloadVideo.uid = mainVideoItem.user.id;
                downloadVideo.avatar = mainVideoItem.user.head;
                downloadVideo.nick = mainVideoItem.user.nick;
            }
        }
        return downloadVideo;
    }

    public static void startDownload(Context context, DownloadVideo downloadVideo) {
        if (downloadVideo != null) {
            FileDownloader.getImpl().create(downloadVideo.url)
                    .setPath(downloadVideo.filePath)
                    .setTag(downloadVideo.title)
                    .setListener(instance.notifier)
                    .start();
            DownloadDbUtils dbUtils = new DownloadDbUtils(context);
            dbUtils.createOrUpdate(downloadVideo);
            // Caps the downloader at one network thread, so queued tasks download one at a time.
            FileDownloader.getImpl().setMaxNetworkThreadCount(1);
        }
    }

    public static boolean isDownloading(String url,String path){
       // Positive FileDownloader statuses are the active states such as pending, started,
       // connected and progress; paused and error are negative, so they return false.
       return FileDownloader.getImpl().getStatusIgnoreCompleted(FileDownloadUtils.generateId(url, path)) > 0;
    }

    public static void pauseDownload(String url, String path) {
        int taskId = FileDownloadUtils.generateId(url, path);
        FileDownloader.getImpl().pause(taskId);
    }


    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static abstract class DownloadProgressListener {
        public String filePath;

        abstract public void onRefresh(long current, long total, int status);

        public DownloadProgressListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DownloadProgressListener) {
                //相同文件路径视为同一监听
                return ((DownloadProgressListener) o).filePath.equals(filePath);
            }
            return false;
        }
    }


    public DownloadNotifier notifier;
}
