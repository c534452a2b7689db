package com.quadavan.fhvideo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.video.fragment.IndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does, against the backend stand-in, and prints what the first
 * screen shows. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        final View index = indexView(activity);
        AppTestSupport.await(() -> titles(index).size() > 0);
        TabLayout home = (TabLayout) activity.findViewById(R.id.tabLayout);
        System.out.println("Home tabs: " + texts(home));
        System.out.println("Channels: " + texts(index.findViewById(R.id.tabLayout)));
        System.out.println("Videos:");
        for (String title : titles(index)) {
            System.out.println("  " + title);
        }
    }

    public static View indexView(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                return fragment.getView();
            }
        }
        throw new IllegalStateException("no index page");
    }

    static List<String> titles(View index) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) index.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
