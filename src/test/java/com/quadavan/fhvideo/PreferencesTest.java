package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadavan.fhvideo.main.pref.SelectGamePrefs;
import com.quadavan.fhvideo.video.prefs.IndexPagePreferences;
import com.quadavan.fhvideo.video.prefs.SearchHistoryPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editorWritesWhatTheReaderReads() {
        new IndexPagePreferences(context).edit().timeline().put(1234L).apply();
        assertEquals(1234L, (long) new IndexPagePreferences(context).timeline().get());

        new SearchHistoryPreferences(context).edit().searchKeys().put("a,b").apply();
        assertEquals("a,b", new SearchHistoryPreferences(context).searchKeys().get());

        new SelectGamePrefs(context).edit().selectedUid().put(7L).apply();
        assertEquals(7L, (long) new SelectGamePrefs(context).selectedUid().getOr(0L));
    }
}
