/*
 * Shows two tabs, a following list and a fans list for targetUid, in a view pager tied to a tab
 * strip, and opens on the tab chosen by tabPos.
 */
package com.quadavan.fhvideo.user;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quadavan.fhvideo.user.fragment.FansListFragment_;
import com.quadavan.fhvideo.user.fragment.FollowListFragment_;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.BaseApplication;

public class UserFollowActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    long targetUid;
    int tabPos;

    void setupViewPager() {
        // The uid is compared as text, e.g. targetUid 42 is matched against "42". The result only
        // changes the tab titles.
        final boolean isSelf = String.valueOf(targetUid).equals(BaseApplication.uid);
        FollowPagerAdapter adapter = new FollowPagerAdapter(getSupportFragmentManager(), isSelf);
        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // tabPos 0 opens the first tab and any other value opens the second, e.g. 5 opens the fans
        // tab. The switch is made without a scroll animation.
        viewPager.setCurrentItem(tabPos == 0 ? 0 : 1, false);
    }

    class FollowPagerAdapter extends FragmentPagerAdapter {

        String[] titles = new String[]{"关注" , "粉丝"};
        boolean isSelf = true;

        public FollowPagerAdapter(FragmentManager fm, boolean isSelf) {
            super(fm);
            this.isSelf = isSelf;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call, using the activity's targetUid at that moment.
            return position == 0 ? FollowListFragment_.builder().setTargetUid(targetUid).build()
                    : FansListFragment_.builder().setTargetUid(targetUid).build();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles for another user's lists get a prefix. position must be 0 or 1 to index
            // titles.
            return (isSelf ? "" : "TA的") + titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild its pages on every data change.
            return android.support.v4.view.PagerAdapter.POSITION_NONE;
        }
    }

    void goBack() {
        onBackPressed();
    }

}
