/*
 * Process-wide entry point that starts CellularService and registers periodic JobScheduler jobs
 * targeting it. Callers get the instance from getInstance and then call onCreate. onCreate starts
 * the service, then schedules a cell-sampling job every 60 s and a report job every 120 s that
 * needs a network. Below API 21, js stays null and onCreate does nothing.
 */
package com.sellenex.pinsdk.datamanager;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sellenex.pinsdk.server.CellularService;

public class CellularSdk {

    public static final String LOG_TAG = "cellular_sdk";

    /**
     * JobScheduler tells jobs apart by these IDs. Scheduling again with an existing ID replaces
     * that pending job.
     */
    public static final int JOB_ID_SAMPLE_PING = 200;

    public static final int JOB_ID_SAMPLE_CELL = 100;

    public static final int JOB_ID_REPORT = 300;

    /**
     * Periods are in milliseconds; 60*1000 is 60 s.
     */
    public static final int JOB_PERIODIC_SAMPLE_PING = 60*1000;

    public static final int JOB_PERIODIC_SAMPLE_CELL = 60*1000;

    public static final int JOB_PERIODIC_REPORT = 60*2*1000;

    Context sourceContext;

    private static CellularSdk cellularSdk;

    /**
     * Stays null below API 21. scheduleJob is only reached behind the same version check.
     */
    JobScheduler js;

    /**
     * One instance per process. The application context of the first caller's context is kept, and contexts passed later are
     * ignored.
     */
    public static synchronized CellularSdk getInstance(Context context) {
        return getInstance(context, false);
    }

    public static synchronized CellularSdk getInstance(Context context, boolean isDebug) {
        if (cellularSdk == null) {
            // Keeps the application context so the singleton does not hold on to an Activity.
            cellularSdk = new CellularSdk(context.getApplicationContext());
        }
        return cellularSdk;
    }

    /**
     * Being public, this constructor can build instances outside the singleton held by
     * getInstance.
     */
    public CellularSdk(Context context) {
        this.sourceContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            js = (JobScheduler) sourceContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
    }

    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent startServiceIntent = new Intent(this.sourceContext, CellularService.class);
            this.sourceContext.startService(startServiceIntent);
            // The service is started before its jobs are scheduled.
            scheduleJob();
        }
    }

    public void onResume() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJob() {
        //Sample Cell Job
        ComponentName serviceComponent = new ComponentName(sourceContext, CellularService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID_SAMPLE_CELL, serviceComponent);
        // On API 24 and above, the platform raises periods shorter than its 15-minute minimum.
        builder.setPeriodic(JOB_PERIODIC_SAMPLE_CELL);
        // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, so the logged value is
        // that result code.
        int jobId = js.schedule(builder.build());
        Log.d(LOG_TAG, "sample-cell-job-id: " + jobId);

        // report Job
        builder = new JobInfo.Builder(JOB_ID_REPORT, serviceComponent);
        builder.setPeriodic(JOB_PERIODIC_REPORT);
        // The report job runs only while some network connection is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobId = js.schedule(builder.build());
        Log.d(LOG_TAG, "report-job-id: " + jobId);
        // Counts every pending job of this app, including jobs scheduled earlier.
        Log.d(LOG_TAG, "pending-job-size: " + js.getAllPendingJobs().size());
    }


}
