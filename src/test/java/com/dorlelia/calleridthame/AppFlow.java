package com.dorlelia.calleridthame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: the app's own start (launcher, then the screens it opens). */
public final class AppFlow {
    private AppFlow() {
    }

    /** The launcher activity as Android starts it. */
    public static StartActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    /** Launcher, then the MainActivity it opens (with the intent it opens it with). */
    public static MainActivity openMain() {
        StartActivity start = launch();
        idle(1000);
        return (MainActivity) follow(start);
    }

    /** Starts the activity that {@code from} started last, as Android would, and returns it. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
