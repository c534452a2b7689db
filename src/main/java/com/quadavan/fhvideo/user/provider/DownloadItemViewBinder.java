/*
 * Turns DownloadVideo records into list rows and maps row gestures to playing, pausing, resuming,
 * selecting, author navigation, or delete and cancel prompts. bindData fills the views. For an
 * unfinished item, it also registers a DownloadManager progress listener that writes state and
 * sizes back into the item and refreshes the row while that row still shows the item. The shared
 * editing flag is read at bind and tap time, so rows must be rebound after it changes.
 * completeListener and deleteListener report the affected file path back to the owner.
 */
package com.quadavan.fhvideo.user.provider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.user.SimplePlayActivity_;
import com.quadavan.fhvideo.user.view.DownloadProgressView;
import com.quadavan.fhvideo.video.db.DownloadDbUtils;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.fhvideo.video.support.provider.BaseBinder;

import java.io.File;

public class DownloadItemViewBinder extends BaseBinder<DownloadVideo, DownloadItemViewBinder.ViewHolder>{


    /**
     * Read on each bind and click; visible rows show or hide the selection marker only after they
     * are rebound.
     */
    public boolean editing;
    /**
     * May be null, in which case completions are simply not reported.
     */
    public CompleteListener completeListener;
    public DeleteListener deleteListener;

    public DownloadItemViewBinder(CompleteListener completeListener, DeleteListener deleteListener){
        this.completeListener = completeListener;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    protected DownloadItemViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.download_item, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends BaseBinder.ViewHolder<DownloadVideo> implements View.OnClickListener, View.OnLongClickListener {
        ImageView editImageView;
        DownloadProgressView downloadProgress;
        SimpleDraweeView coverDraweeView;
        TextView titleTextView;
        SimpleDraweeView avatarDraweeView;
        TextView nameTextView;
        TextView sizeTextView;
        /**
         * Last shown downloaded amount and total, in megabytes; total is recomputed on every bind.
         */
        private float progress;
        private float total;

        ViewHolder(View itemView) {
            super(itemView);
            editImageView = (ImageView) findView(R.id.editImageView);
            downloadProgress = (DownloadProgressView) findView(R.id.downloadProgress);
            coverDraweeView = (SimpleDraweeView) findView(R.id.coverDraweeView);
            titleTextView = (TextView) findView(R.id.titleTextView);
            avatarDraweeView = (SimpleDraweeView) findView(R.id.avatarDraweeView);
            nameTextView = (TextView) findView(R.id.nameTextView);
            sizeTextView = (TextView) findView(R.id.sizeTextView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            avatarDraweeView.setOnClickListener(this);
            nameTextView.setOnClickListener(this);
        }


        @Override
        public void bindData(final DownloadVideo data) {
            super.bindData(data);
            if ( editing ) {
                editImageView.setVisibility(View.VISIBLE);
                editImageView.setSelected(data.selected);
            } else {
                editImageView.setVisibility(View.GONE);
            }
            coverDraweeView.setImageURI(data.cover);
            titleTextView.setText(data.title);
            avatarDraweeView.setImageURI(data.avatar);
            nameTextView.setText(data.nick);

            // Bytes to megabytes: a fileSize of 5242880 gives 5242880 / 1024 / 1024 = 5.0, shown
            // as "5.00M".
            total = data.fileSize / 1024f / 1024f;
            // For a finished item the size is shown only if the file is still on disk; otherwise
            // the cache-invalid text replaces it.
            if ( data.downloadState == DownloadState.STATE_COMPLETE ) {
                downloadProgress.setVisibility(View.GONE);
                File file = new File(data.filePath);
                if ( file.exists() ) {
                    sizeTextView.setText(String.format("%.2fM", total));
                } else {
                    sizeTextView.setText("缓存失效");
                }
            } else {
                downloadProgress.setVisibility(View.VISIBLE);
                // Float division before scaling: 1048576 of 4194304 bytes gives 0.25 * 100 = 25
                // percent.
                downloadProgress.setPercent((int)((float)data.currentSize / data.fileSize * 100));
                progress = data.currentSize / 1024f / 1024f;
                sizeTextView.setText(String.format("%.2fM/%.2fM", progress, total));

                // The displayed state comes from whether DownloadManager is currently running this
                // url and path, not from the stored downloadState.
                downloadProgress.setState(DownloadManager.isDownloading(data.url, data.filePath) ? DownloadState.STATE_DOWNLOADING : DownloadState.STATE_PAUSE);

                // Updates the item it was added for; the row shows it only while it still holds that item
                DownloadManager.addListener(new DownloadManager.DownloadProgressListener(data.filePath) {
                    @Override
                    public void onRefresh(long current, long fileSize, int state) {
                        // Writes state and sizes back into the item, so later clicks and
                        // rebinds see the latest values.
                        data.downloadState = state;
                        data.currentSize = current;
                        data.fileSize = fileSize;
                        // Rows are reused, so this check keeps updates for one item from
                        // overwriting a row that has been rebound to another item.
                        if ( ViewHolder.this.data == data ) {
                            downloadProgress.setState(state);
                            progress = current / 1024f / 1024f;
                            total = fileSize / 1024f / 1024f;
                            sizeTextView.setText(String.format("%.2fM/%.2fM", progress, total));
                            downloadProgress.setPercent((int)((float)current / fileSize * 100));
                        }

                        // Completion is reported even when the row no longer shows this item.
                        if ( state == DownloadState.STATE_COMPLETE && completeListener != null ) {
                            completeListener.onComplete(data.filePath);
                        }
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // Whole-row taps toggle selection while editing. Otherwise, a finished item is played
            // from its local file, and an unfinished one is paused or started.
            if ( v == itemView ) {
                if ( editing ) {
                    // The flag is stored on the item itself, so the owner can later collect the
                    // selected items from its data.
                    data.selected = !data.selected;
                    editImageView.setSelected(data.selected);
                } else {
                    if ( data.downloadState == DownloadState.STATE_COMPLETE ) {
                        SimplePlayActivity_.intentBuilder(v.getContext())
                                .setFilePath(data.filePath)
                                .setTitle(data.title)
                                .setCover(data.cover)
                                .start();
                    } else {
                        // Checked live against DownloadManager, so a paused or failed item is
                        // started again rather than paused.
                        if ( DownloadManager.isDownloading(data.url, data.filePath) ) {
                            DownloadManager.pauseDownload(data.url, data.filePath);
                        } else {
                            DownloadManager.startDownload(v.getContext(), data);
                        }
                    }
                }
            } else if ( v == avatarDraweeView || v == nameTextView) {
                // Avatar and name taps open the author page for data.uid regardless of the editing
                // flag.
                AuthorCreationActivity_.intentBuilder(v.getContext())
                        .setTargetUid(data.uid).start();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Finished items get a delete prompt that also deletes the local file. Unfinished
            // items get a cancel prompt that removes the record without the explicit file delete.
            if(data.downloadState == DownloadState.STATE_COMPLETE) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage("是否删除该缓存")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the database row, then the file, then the downloader's
                                // record. Only after that is the owner told the path, so it can
                                // drop the row.
                                DownloadDbUtils dbUtils = new DownloadDbUtils(itemView.getContext());
                                dbUtils.delete(data);

                                File file = new File(data.filePath);
                                file.delete();

                                // The downloader's record is addressed by an id computed from the
                                // url and filePath pair.
                                FileDownloader.getImpl().clear(FileDownloadUtils.generateId(data.url, data.filePath), data.filePath);
                                deleteListener.onDelete(data.filePath);
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(v.getContext())
                        .setMessage("是否取消缓存")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadDbUtils dbUtils = new DownloadDbUtils(itemView.getContext());
                                dbUtils.delete(data);
                                FileDownloader.getImpl().clear(FileDownloadUtils.generateId(data.url, data.filePath), data.filePath);
                                deleteListener.onDelete(data.filePath);
                            }
                        }).show();
            }
            // Returning true consumes the long press, so no click is dispatched after it.
            return true;
        }
    }

    /**
     * Called with the item's file path each time a registered progress listener reports
     * STATE_COMPLETE.
     */
    public interface CompleteListener {
        void onComplete(String path);
    }

    public interface DeleteListener {
        void onDelete(String path);
    }
}
