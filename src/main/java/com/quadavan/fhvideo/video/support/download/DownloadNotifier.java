/*
 * Receives FileDownloader callbacks for every download task and fans each one out three ways. The
 * base notification listener updates the status-bar notification. A message to a private
 * background thread writes the new state to the download database by target file path. Finally,
 * dispatchProgress informs in-process listeners registered for that path. Pause and completion
 * also post a ShareDownloadStopEvent on the default EventBus, with true only on completion.
 */
package com.quadavan.fhvideo.video.support.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.DownloadActivity_;
import com.quadavan.fhvideo.user.event.ShareDownloadStopEvent;
import com.quadavan.fhvideo.user.provider.DownloadState;
import com.quadavan.fhvideo.video.db.DownloadDbUtils;
import com.quadavan.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotifier extends FileDownloadNotificationListener {

    DownloadDbUtils dbUtils;


    /**
     * Starts a dedicated HandlerThread whose looper runs the database writes one after another, in
     * the order the callbacks send them.
     */
    public DownloadNotifier(final Context context, FileDownloadNotificationHelper helper) {
        super(helper);
        dbUtils = new DownloadDbUtils(context);

        handlerThread = new HandlerThread("MyDownloadTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (context == null) return;
                switch (msg.what) {
                    case DownloadState.STATE_DOWNLOADING: //pending or progress
                        // Pending and progress messages carry total bytes in arg1 and bytes so far
                        // in arg2, passed on in that order; the other states update only the
                        // stored state.
                        dbUtils.updateByFilePath(String.valueOf(msg.obj), msg.arg1, msg.arg2);
                        break;
                    case DownloadState.STATE_PAUSE: //paused
                        dbUtils.updateByFilePath(String.valueOf(msg.obj), DownloadState.STATE_PAUSE);
                        break;
                    case DownloadState.STATE_ERROR: //error
                        dbUtils.updateByFilePath(String.valueOf(msg.obj), DownloadState.STATE_ERROR);
                        break;
                    case DownloadState.STATE_COMPLETE: //completed
                        dbUtils.updateByFilePath(String.valueOf(msg.obj), DownloadState.STATE_COMPLETE);
                        break;
                }
            }
        };
    }

    /**
     * One status-bar notification per task, keyed by the task id passed to the base item.
     */
    public static class DownloadNotificationItem extends BaseNotificationItem {

        NotificationCompat.Builder builder;
        PendingIntent contentIntent;

        private DownloadNotificationItem(int id, String title, String desc) {
            super(id, title, desc);
            // Tapping the notification opens the download screen with the main activity beneath it
            // in the back stack.
            Intent[] intents = {Intent.makeMainActivity(new ComponentName(FhvideoApplication.getContext(), MainActivity.class)),
                    new Intent(FhvideoApplication.getContext(), DownloadActivity_.class)};

            contentIntent = PendingIntent.getActivities(FhvideoApplication.getContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            // Ongoing and minimum priority, so the notification cannot be swiped away while shown
            // and sits low in the shade.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.ic_launcher);

        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String desc = getDesc();
            // Adds a status suffix for pending, progress, error, paused and completed; started,
            // connected, blockComplete, retry and any other status show the plain description.
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " 准备缓存";
                    break;
                case FileDownloadStatus.started:
                    break;
                case FileDownloadStatus.connected:
                    break;
                case FileDownloadStatus.progress:
                    desc += " 缓存中";
                    break;
                case FileDownloadStatus.blockComplete:
                    break;
                case FileDownloadStatus.retry:
                    break;
                case FileDownloadStatus.error:
                    desc+=" 缓存出错";
                    break;
                case FileDownloadStatus.paused:
                    desc+=" 已暂停";
                    break;
                case FileDownloadStatus.completed:
                    desc+=" 完成";
                    break;
            }
            builder.setContentTitle(getTitle())
                    .setContentText(desc);
            // The ticker text is set only when the status itself changed, not on every progress
            // tick.
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // The bar is indeterminate whenever the base helper asks not to show progress.
            builder.setProgress(getTotal(), getSofar(), isShowProgress == false);
            getManager().notify(getId(), builder.build());
        }
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The tag is the video title set by DownloadManager.startDownload, and the description
        // starts empty so show displays only the status suffix.
        return new DownloadNotificationItem(task.getId(), String.valueOf(task.getTag()), "");
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
        // Shows a toast whenever the base class is asked to add a task's notification item.
        ToastUtil.show("开始下载");
    }


    /**
     * Both overrides defer entirely to the base listener.
     */
    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    HandlerThread handlerThread;
    Handler handler;
    /**
     * Filled by DownloadManager.addListener, which keeps one listener per file path, and emptied
     * by clearListeners.
     */
    List<DownloadManager.DownloadProgressListener> listeners = new ArrayList<>();

    /**
     * Pending counts as downloading, so the database row and listeners see the downloading state
     * before the first byte arrives.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        Message msg = new Message();
        msg.what = DownloadState.STATE_DOWNLOADING;
        msg.obj = task.getTargetFilePath();
        msg.arg1 = totalBytes;
        msg.arg2 = soFarBytes;
        handler.sendMessage(msg);
        dispatchProgress(task.getTargetFilePath(), soFarBytes, totalBytes, DownloadState.STATE_DOWNLOADING);
    }


    /**
     * Same message and dispatch as pending, sent for every progress tick.
     */
    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        Message msg = new Message();
        msg.what = DownloadState.STATE_DOWNLOADING;
        msg.obj = task.getTargetFilePath();
        msg.arg1 = totalBytes;
        msg.arg2 = soFarBytes;
        handler.sendMessage(msg);
        dispatchProgress(task.getTargetFilePath(), soFarBytes, totalBytes, DownloadState.STATE_DOWNLOADING);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);
        Message msg = new Message();
        msg.what = DownloadState.STATE_PAUSE;
        msg.obj = task.getTargetFilePath();
        msg.arg1 = totalBytes;
        msg.arg2 = soFarBytes;
        handler.sendMessage(msg);
        dispatchProgress(task.getTargetFilePath(), soFarBytes, totalBytes, DownloadState.STATE_PAUSE);
        // false marks a stop that did not finish the file.
        EventBus.getDefault().post(new ShareDownloadStopEvent(task.getTargetFilePath(),false));
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        Message msg = new Message();
        msg.what = DownloadState.STATE_COMPLETE;
        msg.obj = task.getTargetFilePath();
        handler.sendMessage(msg);
        // Reports the total size as both current and total, so listeners see a full bar, e.g. 5000
        // of 5000 bytes.
        dispatchProgress(task.getTargetFilePath(), task.getSmallFileTotalBytes(), task.getSmallFileTotalBytes(), DownloadState.STATE_COMPLETE);
        EventBus.getDefault().post(new ShareDownloadStopEvent(task.getTargetFilePath(),true));
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        Message msg = new Message();
        msg.what = DownloadState.STATE_ERROR;
        msg.obj = task.getTargetFilePath();
        handler.sendMessage(msg);
        // Passes the bytes reached before the failure, so listeners can show where it stopped.
        dispatchProgress(task.getTargetFilePath(), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), DownloadState.STATE_ERROR);
    }


    /**
     * Every listener registered for filePath, the task's target file path, is called, on the
     * caller's thread.
     */
    public void dispatchProgress(String filePath, long current, long total, int status) {
        for (int i = 0; i < listeners.size(); i++) {
            DownloadManager.DownloadProgressListener listener = listeners.get(i);
            // Matches by string equality on the path, the same rule
            // DownloadProgressListener.equals uses.
            if (listener.filePath.equals(filePath)) {
                listener.onRefresh(current, total, status);
            }
        }
    }
}
