/*
 * Opens settings, checks the cache size text against an exact value and checks that tapping About
 * starts the about screen.
 */
package com.quadavan.fhvideo.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.quadavan.fhvideo.AboutActivity_;
import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheCacheSizeAndOpensTheAboutPage() {
        SettingActivity_ page = AppTestSupport.open(SettingActivity_.class, null);
        assertEquals("120.54KB", ((TextView) page.findViewById(R.id.cacheValue)).getText().toString());

        page.findViewById(R.id.about).performClick();

        // The started intent is read from the settings activity's shadow and matched by the
        // component's class name.
        assertEquals(AboutActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
