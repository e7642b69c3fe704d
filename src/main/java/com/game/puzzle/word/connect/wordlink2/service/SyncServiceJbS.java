/*
 * Schedules the shared sync as a one-off job and runs SyncService.syncAll when the job starts.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {

    public static void schedule(Context context) {
        ComponentName componentName = new ComponentName(context, SyncServiceJbS.class);
        // A fixed job id is used, so scheduling again replaces any pending job with the same id;
        // the job waits at least 1 second and must run within 60 seconds.
        JobInfo.Builder builder = new JobInfo.Builder(8888, componentName);
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(60000L);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncService.syncAll(this);
        // Returning false tells the system the work finished inside onStartJob, so no jobFinished
        // call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks that a stopped job not be rescheduled.
        return false;
    }
}
