package com.quadavan.fhvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadavan.fhvideo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, against the backend stand-in, and prints what the home
 * screen shows. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = AppTestSupport.launch();
        View index = AppTestSupport.indexPage(activity).getView();
        final RecyclerView list = (RecyclerView) index.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> AppTestSupport.titles(list).size() > 0);
        System.out.println("Home tabs: " + AppTestSupport.texts(activity.findViewById(R.id.tabLayout)));
        System.out.println("Channels: " + AppTestSupport.texts(index.findViewById(R.id.tabLayout)));
        System.out.println("Videos:");
        for (String title : AppTestSupport.titles(list)) {
            System.out.println("  " + title);
        }
    }
}
