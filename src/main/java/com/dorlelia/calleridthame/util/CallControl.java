/*
 * Answers or ends the ringing call, picking a mechanism by Android version. answerCall uses
 * TelecomManager from O, a headset-button press sent to a media session on API 21 to 25, and a
 * launched activity below that. endCall uses TelecomManager from P and SystemUtils helpers
 * otherwise. Both Telecom paths do nothing when the permission check fails.
 */
package com.dorlelia.calleridthame.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.acceptcall.AcceptCallActivity;
import com.dorlelia.calleridthame.service.NLService;

public class CallControl {

    public static void answerCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm = (TelecomManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
                tm.acceptRingingCall();
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            sendMediaKeyEvent(context);
        } else {
            Intent intent = new Intent(context, AcceptCallActivity.class);
            // NEW_TASK is required because the context may not be an Activity; the other flags
            // keep the screen out of recents and clear any earlier task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The synchronized method and the block lock the same class monitor, so concurrent calls end
     * the call one at a time.
     */
    public static synchronized void endCall(Context context) {
        synchronized (CallControl.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager tm = (TelecomManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (androidx.core.content.ContextCompat.checkSelfPermission(context,StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                SystemUtils.disconnectCall(context);
            } else {
                if (PermissionHelper.isNotificationListenerEnabled()) {
                    SystemUtils.sendMediaHeadsetEvent(context);
                }else {
                    SystemUtils.disconnectCall(context);
                }
            }
        }
    }

    // Simulates a headset button press on the matching active media session
    @TargetApi(21)
    private static void sendMediaKeyEvent(Context context) {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (mediaSessionManager != null) {
            try {
                ComponentName componentName = new ComponentName(context, NLService.class);
                // getActiveSessions needs the NLService component to be an enabled notification
                // listener, otherwise it throws SecurityException, which the catch below swallows.
                for (MediaController controller : mediaSessionManager.getActiveSessions(componentName)) {
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(controller.getPackageName())) {
                        // A down event then an up event make one button press; the break sends it
                        // to the first matching session only.
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
