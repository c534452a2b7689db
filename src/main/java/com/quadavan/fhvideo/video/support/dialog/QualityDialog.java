/*
 * Lists a video's available definitions in a no-title dialog two thirds of the screen wide;
 * setVideoInfo builds a fresh adapter over the model's videoUrls, and tapping a row reports its
 * index to the registered OnSelectListener and closes the dialog.
 */
package com.quadavan.fhvideo.video.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.db.remote.VideoInfoModel;
import com.quadavan.library.util.DensityUtils;

public class QualityDialog extends Dialog {
    VideoInfoModel videoInfo;
    ListView listView;

    public QualityDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_qulity_dialog);
        getWindow().getAttributes().width = DensityUtils.screenWidth * 2 / 3;
        listView = findViewById(R.id.listView);
    }

    /**
     * Needs a model with a non-null videoUrls list before the list is laid out, because the
     * adapter reads that field directly for every count and row.
     */
    public void setVideoInfo(VideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
        listView.setAdapter(new VideoUrlAdapter());
    }

    class VideoUrlAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoInfo.videoUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and wires its click to this row's position.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_qulity_dialog_item,null);
            TextView textView = convertView.findViewById(R.id.textView);
            textView.setText(videoInfo.videoUrls.get(position).definition);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with none set, a tap only dismisses the dialog.
                    if(selectListener!=null)
                        selectListener.onSelect(position);
                    dismiss();
                }
            });
            return convertView;
        }
    }

    private OnSelectListener selectListener;
    public void setOnSelectListener(OnSelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * pos is the row index, which is also the index into videoInfo.videoUrls.
     */
    public interface OnSelectListener{
        void onSelect(int pos);
    }

}
