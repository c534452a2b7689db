/*
 * Shows a formatted cache size in cacheValueView and opens the about screen. cacheValueView must
 * be bound before updateCacheValue runs.
 */
package com.quadavan.fhvideo.user;

import android.content.Intent;
import android.widget.TextView;

import com.quadavan.fhvideo.AboutActivity_;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.util.FormatUtils;

public class SettingActivity extends ToolbarBaseActivity {

    TextView cacheValueView;

    void updateCacheValue() {
        double cacheValue = 123431;
        cacheValueView.setText(FormatUtils.formatSize(cacheValue));
    }

    void openAbout() {
        Intent intent = new Intent(this, AboutActivity_.class);
        startActivity(intent);
    }

}
