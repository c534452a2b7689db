/*
 * Shows a no-title dialog with a video title and a radio group of dislike reasons; showDislike
 * fills in the video and shows it, and choosing a reason posts a SelectDislikeEvent on the default
 * EventBus and closes the dialog.
 */
package com.quadavan.fhvideo.video.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.event.SelectDislikeEvent;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class DislikeDialog extends Dialog {
    long videoId = 0;
    int position = 0;
    TextView titleView;

    int selectedType = -1;
    public DislikeDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_layout_dislike);
        // Multiplies before dividing in int arithmetic, so a 1080-pixel-wide screen gives 2160 / 3
        // = 720.
        getWindow().getAttributes().width = DensityUtils.screenWidth * 2 / 3;
        titleView = findViewById(R.id.text);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View view = group.findViewById(checkedId);
                // Each radio button's tag holds its reason code as text, which becomes the
                // selected type.
                String type = view.getTag().toString();
                selectedType = NumberUtils.parseInt(type);
                // Only positive codes are posted; any other selection just closes the dialog.
                if(selectedType > 0){
                    EventBus.getDefault().post(new SelectDislikeEvent(selectedType,videoId,position));
                }
                dismiss();
            }
        });
    }

    /**
     * Must run before a reason is picked, since the listener reads videoId and position at the
     * moment of the choice.
     */
    public void showDislike(long id,String title,int position){
        videoId = id;
        this.position = position;
        titleView.setText(title);
        show();
    }
}
