/*
 * Screen with no UI that forwards a link. When a positive uid is stored, it routes the "url" extra
 * through UriRouter, or the intent's data URI when that extra is empty. In every case it then
 * finishes.
 */
package com.quadavan.fhvideo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.fhvideo.common.router.UriRouter;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.BaseActivity;

public class RedirectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            UserPreferences prefs = new UserPreferences(this);
            long uid = prefs.uid().getOr(0L);
            // With no stored uid (0), nothing is routed and the activity simply closes.
            if (uid>0){
                String url = getIntent().getStringExtra("url");
                if (!TextUtils.isEmpty(url)){
                    UriRouter.route(this, Uri.parse(url));
                }else{
                    UriRouter.route(this,getIntent().getData());
                }
            }
        }
        // This line runs on every path, including a null intent, so the activity never stays on
        // screen.
        finish();
    }


}
