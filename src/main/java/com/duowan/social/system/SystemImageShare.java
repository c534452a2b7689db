package com.duowan.social.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duowan.social.CompleteEvent;
import com.duowan.social.ShareChannel;

import java.io.File;

import de.greenrobot.event.EventBus;

public class SystemImageShare extends ShareChannel {
    public SystemImageShare(Activity activity) {
        super(activity);
    }
    
    @Override
    public String getName(Context context) {
        return "";
    }
    @Override
    public String getPlatformKey() {
        return "";
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posts a new CompleteEvent for every result, whatever the request and
        // result codes.
        EventBus.getDefault().post(new CompleteEvent());
    }

    @Override
    public void share(Activity activity, String title, String content, String url, String image) {
        Intent shareInt = new Intent(Intent.ACTION_SEND);
        // image must not be null, since the File constructor throws NullPointerException on null.
        File file = new File(image);
        //如果有图片
        if (file.exists()) {
            shareInt.putExtra(android.content.Intent.EXTRA_STREAM,  Uri.fromFile(file));
        } else {
            // If getDefaultImagePath also gives null, the intent goes out with no EXTRA_STREAM at
            // all.
            String localImageUrl = getDefaultImagePath(activity);
            if (localImageUrl != null) {
                file = new File(localImageUrl);
                shareInt.putExtra(android.content.Intent.EXTRA_STREAM,  Uri.fromFile(file));
            }
        }
        shareInt.setType("image/*");
        shareInt.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");
        shareInt.putExtra(Intent.EXTRA_TEXT, "分享");
        shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started with startActivity rather than for a result, so this launch does not bring a
        // call to onActivityResult.
        activity.startActivity(shareInt);
        activity.finish();
    }
}
