/*
 * Checks what the application's start leaves behind for push messaging: a started MessageService_,
 * a feedback group from the message client, and a periodic job whose PushJobService starts
 * MessageService_ again. Each test reads the service starts that the shadow application recorded.
 * startedPushService pops that queue until it reaches the MessageService_ start, so a test can
 * build the service from the same intent. The connection test signs in, drops the client's
 * connection and restarts the service by hand, then waits for an unread message produced by a
 * second account's reply.
 */
package com.quadavan.fhvideo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.AppTestSupport.OtherUser;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.library.push.PushJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push bootstrap of the application's start: the push service, its keep-alive job and the
 * message store.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * The Robolectric application whose recorded service starts and system services every test
     * inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startingTheAppStartsThePushServiceAndMakesTheFeedbackGroup() {
        assertNotNull(startedPushService());

        // The icon is compared as a literal string, so any change to how that icon reference is
        // built fails this assertion.
        Group feedback = MessageClient.getInstance(app).groupDao.createGroup(app, "1");
        assertEquals("意见反馈", feedback.name);
        assertEquals("res://mipmap/2130903167", feedback.icon);
    }

    @Test
    public void thePushServiceConnectsTheSignedInUser() {
        Intent start = startedPushService();
        AppTestSupport.signInAsGuest();
        // Disconnecting first means only the restarted service's start command can reconnect, now
        // as the signed-in guest.
        MessageClient.getInstance(app).disconnect(app);

        // startCommand(0, 1) passes no flags and start id 1, running onStartCommand with the
        // intent the app's start used.
        Robolectric.buildService(MessageService_.class, start).create().startCommand(0, 1);
        OtherUser other = new OtherUser("replier");
        // A second account replies to a comment addressed to the signed-in user; an unread message
        // can only appear if the restarted service delivered it.
        other.call("addReply", "aid", "101", "commentId", AppTestSupport.commentAsUser(101, "too short"), "text", "agreed");

        AppTestSupport.await(() -> UnreadManager.getInstance().hasUnreadMessages());
    }

    @Test
    public void theKeepAliveJobStartsThePushServiceAgain() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reads the first pending job, so the keep-alive job must come first among the jobs the
        // app's start scheduled.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(PushJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // The job is run by hand with null parameters; the test passes only if starting the
        // service does not read them.
        Robolectric.buildService(PushJobService.class).create().get().onStartJob(null);

        Intent start = shadowOf(app).getNextStartedService();
        // The start intent is resolved through the package manager rather than read from its
        // component, so this also holds for an intent without an explicit component.
        assertEquals(MessageService_.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
    }

    /** The start of MessageService_ among the services the application's start asked for. */
    private Intent startedPushService() {
        Intent intent;
        // Each loop consumes one recorded start and drops those of other services; null means the
        // queue ran out without a MessageService_ start, which the caller's assertNotNull reports.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !MessageService_.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
