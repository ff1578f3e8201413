/*
 * Follows the first run from StartActivity. Left alone, it opens MainActivity after a one-second
 * delay. The back key instead routes through PermissionActivity, which, with permissions granted,
 * opens MainActivity with a true extra and stores the token "1.0". The last check shows
 * PermissionHelper.requestPhoneStatePermissions reporting onGranted once the permissions are held.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.PermissionActivity;
import com.dorlelia.calleridthame.activity.StartActivity;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The first run, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void freshProcess() throws Exception {
        AppFlow.freshProcess();
    }

    @Test
    public void firstRunStoresTimestampAndOpensMainAfterDelay() {
        StartActivity start = AppFlow.launch();
        // Every settings key is a hidden "": the first-run timestamp lands in the slot the token is read from,
        // so the token is already set and the start card stays hidden.
        assertEquals(View.GONE, start.findViewById(R.id.start_start).getVisibility());
        // Token and timestamp read the same slot, so the token is the timestamp written as a
        // string.
        assertEquals(String.valueOf(SettingsStore.getTimestamp()), SettingsStore.getToken());
        // Advancing the main looper one second runs the delayed start of MainActivity; with less
        // time, no activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnStartScreenAsksPermissionsThenOpensMainAndStoresToken() {
        StartActivity start = AppFlow.launch();
        // The looper is not advanced here, so the delayed start has not fired and back starts
        // PermissionActivity instead.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent permission = shadowOf(start).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // the user grants what is asked (the permission names are hidden "")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        PermissionActivity asked = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
        Intent main = shadowOf(asked).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("", false));
        // After the grant, the shared slot holds "1.0" in place of the timestamp.
        assertEquals("1.0", SettingsStore.getToken());
        // the helper's phone-state request reports its grant as well
        AtomicBoolean granted = new AtomicBoolean();
        // Permissions are already held, so onGranted is expected to run before this call returns,
        // in time for the check below.
        PermissionHelper.requestPhoneStatePermissions(asked, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermanentlyDenied() {
            }

            @Override
            public void onGranted() {
                granted.set(true);
            }
        });
        assertTrue(granted.get());
    }
}
