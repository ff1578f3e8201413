/*
 * Application class that keeps a static reference to itself, sets up the xUtils, FileDownloader
 * and debug-logging helpers, and schedules a periodic job for ScheduleService. The static getters
 * return null until onCreate has run.
 */
package com.dorlelia.calleridthame;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dorlelia.calleridthame.service.ScheduleService;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.liulishuo.filedownloader.FileDownloader;

import org.xutils.x;

public class FlashApplication extends Application {

    // ScheduleService starts MyService again when it is not running
    private static final int SCHEDULE_JOB_ID = 1;
    /**
     * 15 minutes in milliseconds (15 × 60 × 1000 = 900000).
     */
    private static final long SCHEDULE_PERIOD = 15 * 60 * 1000L;

    public static FlashApplication application;

    public static FlashApplication getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        x.Ext.init(this);
        FileDownloader.setup(this);
        DebugLogger.initDebugFlag(this);
        scheduleService();
    }

    private void scheduleService() {
        // JobScheduler exists only from Lollipop on; older devices get no job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            JobInfo jobInfo = new JobInfo.Builder(SCHEDULE_JOB_ID, new ComponentName(this, ScheduleService.class))
                    .setPeriodic(SCHEDULE_PERIOD)
                    .build();
            // Scheduling again with the same id replaces the earlier job, so each start of the
            // process leaves one periodic job.
            jobScheduler.schedule(jobInfo);
        }
    }
}
