package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import com.quadavan.fhvideo.message.MessageService_;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FhvideoApplicationTest {

    @Test
    public void startInTheMainProcessPointsAtTheServerPreparesDownloadsAndStartsPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, FhvideoApplication.getInstance());
        assertEquals("0", BaseApplication.uid);
        assertEquals(AppTestSupport.backend.baseUrl(), FhvideoApplication.baseUrl);
        assertEquals(app.getExternalFilesDir("videos").getAbsolutePath() + File.separator,
                DownloadManager.instance.downloadDir);
        assertEquals(MessageService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
    }
}
