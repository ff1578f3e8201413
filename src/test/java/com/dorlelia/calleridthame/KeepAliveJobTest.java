/*
 * Checks the app's background keep-alive path under Robolectric. Launching the app schedules a
 * ScheduleService job. Running that job starts MyService only when the notification listener
 * setting names this package. MyService then runs in the foreground on the app's notification
 * channel and registers a ScreenReceiver for screen on and off. Both job tests go through
 * runScheduledJob, and the last test builds LiveActivity alone to check its one-pixel window.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorlelia.calleridthame.activity.LiveActivity;
import com.dorlelia.calleridthame.receiver.ScreenReceiver;
import com.dorlelia.calleridthame.service.MyService;
import com.dorlelia.calleridthame.service.ScheduleService;
import com.dorlelia.calleridthame.service.ServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Staying alive in the background. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {

    /**
     * The Robolectric application; settings written here and the queues of started intents read
     * from its shadow last for one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's start schedules ScheduleService; Android runs its job. */
    private ScheduleService runScheduledJob() {
        AppFlow.launch();
        // Takes the first pending job, and the assertion below fails if that job is not
        // ScheduleService's; with no pending job, get(0) throws instead.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(ScheduleService.class.getName(), job.getService().getClassName());
        // The job is run on a service Robolectric builds, not by the scheduler, so the test relies
        // on onStartJob accepting a null JobParameters.
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        service.onStartJob(null);
        return service;
    }

    @Test
    public void scheduledJobStartsMyServiceInTheForegroundWithScreenReceiver() {
        // the user enabled the notification listener (its setting's name is hidden "")
        Settings.Secure.putString(app.getContentResolver(), "", app.getPackageName());
        // The setting is written before the job runs, because the job's choice to start MyService
        // is what the next lines read back.
        runScheduledJob();
        // getNextStartedService removes the intent from the queue, so a second call would return
        // the next start, not this one.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        MyService service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Compares against the first registered channel, so the foreground notification must use
        // the app's channel at index 0.
        assertEquals(shadowOf(service).getLastForegroundNotification().getChannelId(),
                shadowOf(app.getSystemService(NotificationManager.class)).getNotificationChannels().get(0).getId());
        // The binder hands back the very service instance that was created, which is how bound
        // clients reach it.
        assertSame(service, ((ServiceBinder) service.onBind(start)).getService());
        ShadowApplication.Wrapper screen = null;
        // Keeps the last ScreenReceiver found; if none is registered, screen stays null and the
        // assertions below end in a NullPointerException.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ScreenReceiver) {
                screen = wrapper;
            }
        }
        assertTrue(screen.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF));
        assertTrue(screen.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON));
        // ScreenReceiver opens LiveActivity only for its hidden action "", which no screen broadcast carries
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the broadcast be delivered before checking that no activity was started.
        AppFlow.idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scheduledJobLeavesMyServiceAloneWhileTheListenerIsOff() {
        // With no listener setting written in this test, running the job must start no service at
        // all.
        runScheduledJob();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void liveActivityIsOnePixelInTheCornerAndFinishesOnTouch() {
        Intent live = new Intent(app, LiveActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A 1 by 1 window pinned to the top-start corner is what the three assertions require.
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        assertEquals(Gravity.START | Gravity.TOP, params.gravity);
        // A single ACTION_DOWN at (0, 0), with no matching UP, is enough to finish the activity.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(activity.isFinishing());
    }
}
