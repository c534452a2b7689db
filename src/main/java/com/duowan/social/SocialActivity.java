package com.duowan.social;

import android.app.Activity;

/**
 * Activity side of the share library.
 */
public abstract class SocialActivity extends Activity {

    /**
     * Told when a channel is ready to share again, e.g. after the user signed in to the platform.
     */
    public interface ShareListener {
        void onReady();
    }
}
