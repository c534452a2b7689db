/*
 * Hosts one channel's video list: it sets the title from titleName and puts a SelectedListFragment
 * for channelId into the container.
 */
package com.quadavan.fhvideo.discover;

import com.quadavan.fhvideo.R;
import com.quadavan.library.activity.ToolbarBaseActivity;

public class SelectedListActivity extends ToolbarBaseActivity {


    long channelId;

    String titleName;

    void initFragment() {
        titleView.setText(titleName);
        SelectedListFragment selectListFragment = SelectedListFragment_.newBuilder().withChannelId(channelId).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.container,selectListFragment).commit();
    }

}
