package com.dorlelia.calleridthame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.dorlelia.calleridthame.activity.AppPrefs;
import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.StartActivity;
import com.dorlelia.calleridthame.activity.acceptcall.CallPrefs;
import com.dorlelia.calleridthame.db.DownloadDb;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.overlay.CallController;
import com.dorlelia.calleridthame.util.MmkvHelper;
import com.dorlelia.calleridthame.worker.CameraController;
import com.tencent.mmkv.MMKV;

import com.bumptech.glide.Glide;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.xutils.DbManager;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Test helper: the app's own start (launcher, then the screens it opens). */
public final class AppFlow {
    private AppFlow() {
    }

    /**
     * Every test is a new start of the app, but the JVM keeps the app's static singletons (preferences, the
     * xUtils databases, the MMKV root) from the test before: drops them, as a new process would.
     */
    public static void freshProcess() throws Exception {
        // the old process's background tasks end with it: none may open a database in this one (while their
        // names are hidden all share one file, and opening it at another version drops the other tables)
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 1000 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        for (Class<?> type : new Class<?>[] {AppPrefs.class, HomeDb.class, EntryDao.class, DownloadDb.class,
                RecordDb.class, CallController.class, CameraController.class}) {
            set(type, "instance", null);
        }
        CallPrefs.prefs = null;
        set(LocalBroadcastManager.class, "mInstance", null); // with the old screens' receivers
        set(MMKV.class, "rootDir", null);
        set(MmkvHelper.class, "storagePath", RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
        set(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        x.getDb(new DbManager.DaoConfig()).close();
        Glide.tearDown();
        set(ImageRequests.class, "registered", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

    /** A content provider that only answers queries, with rows a test makes. */
    public abstract static class RowsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
