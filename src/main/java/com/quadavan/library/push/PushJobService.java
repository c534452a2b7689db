/*
 * A job that, when run, starts this app's push service through an action built from PushHelper's
 * suffix, then finishes at once.
 */
package com.quadavan.library.push;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushJobService extends JobService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent service = new Intent("ouj.service.PushJobService."+PushHelper.getActionSuffix(this));
        // setPackage limits the intent to this app, since it names only an action.
        service.setPackage(getPackageName());
        startService(service);
        // The work is done once the service is started, so the job ends here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job if it is stopped.
        return false;
    }
}
