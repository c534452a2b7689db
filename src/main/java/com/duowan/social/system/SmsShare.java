/*
 * Shares text through the device's messaging app: share opens an SMS compose screen with no
 * recipient and starts it for a result, and any result that comes back posts a CompleteEvent on
 * the default EventBus.
 */
package com.duowan.social.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duowan.social.CompleteEvent;
import com.duowan.social.ShareChannel;

import de.greenrobot.event.EventBus;

public class SmsShare extends ShareChannel {
    public SmsShare(Activity activity) {
        super(activity);
    }
    
    @Override
    public String getName(Context context) {
        return "短信";
    }
    
    @Override
    public String getPlatformKey() {
        return null;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EventBus.getDefault().post(new CompleteEvent());
    }

    @Override
    public void share(Activity activity, String title, String content, String url, String image) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // 短信正文：标题 + 内容 + 链接
        intent.putExtra("sms_body", title + content + url);
        intent.putExtra("forwarded_message", true);
        intent.putExtra("exit_on_sent", true);
        // onActivityResult does not check for this request code.
        activity.startActivityForResult(intent, 41101);
    }
}
