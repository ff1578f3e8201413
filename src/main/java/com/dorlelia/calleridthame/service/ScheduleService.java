/*
 * A scheduled job that keeps MyService running. It starts MyService when a job begins and the
 * service is not already running, and again whenever this job service is destroyed. The start call
 * depends on the platform level. Up to 7.1 it uses plain startService. Later versions use
 * startForegroundService unless SystemUtils.isPieBrand is true, in which case the service starts
 * only if notification listener access is enabled.
 */
package com.dorlelia.calleridthame.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SystemUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScheduleService extends JobService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (DebugLogger.debuggable) {
            StringDecoder.decode(new byte[0], new byte[0]);
            StringDecoder.decode(new byte[0], new byte[0]);
        }
        // This runs on every destroy and, unlike onStartJob, does not check whether MyService is
        // already running.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            startService(new Intent(getApplicationContext(), MyService.class));
        } else if (!SystemUtils.isPieBrand()) {
            // From 8.0 on, an app in the background may start a service only as a foreground
            // service, and that service must then call startForeground within a short time.
            startForegroundService(new Intent(getApplicationContext(), MyService.class));
        } else if (PermissionHelper.isNotificationListenerEnabled()) {
            startService(new Intent(getApplicationContext(), MyService.class));
        }
        super.onDestroy();
    }


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!SystemUtils.isServiceRunning(this, StringDecoder.decode(new byte[0], new byte[0]))) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    startService(new Intent(getApplicationContext(), MyService.class));
                } else if (!SystemUtils.isPieBrand()) {
                    startForegroundService(new Intent(getApplicationContext(), MyService.class));
                } else if (PermissionHelper.isNotificationListenerEnabled()) {
                    startService(new Intent(getApplicationContext(), MyService.class));
                }
            }
        }
        // Returning false tells JobScheduler the work finished within this call, so no jobFinished
        // call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if (DebugLogger.debuggable) {
            StringDecoder.decode(new byte[0], new byte[0]);
            StringDecoder.decode(new byte[0], new byte[0]);
        }
        // Returning false asks the system not to reschedule a job that was stopped early.
        return false;
    }
}
