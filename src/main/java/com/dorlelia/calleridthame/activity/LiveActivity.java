/*
 * Shows a one-pixel window pinned to the top-start corner that stays open until the first
 * touch-down or until a broadcast with a decoded action arrives. A receiver for that action is
 * registered in onCreate and unregistered in onDestroy. The lifecycle callbacks only add debug
 * logging when DebugLogger.debuggable is set.
 */
package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.DebugLogger;

public class LiveActivity extends Activity {
    /**
     * Registered in onCreate and removed in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private CloseReceiver closeReceiver;
    /**
     * Ensures repeated ACTION_DOWN events call finish only once.
     */
    private boolean finishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shrink the window to a single pixel in the top-start corner
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Priority 1000 ranks this receiver ahead of receivers with a lower priority for ordered
        // broadcasts.
        filter.setPriority(1000);
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);
        finishing = false;
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the unregister call so that it only runs when a receiver was created.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down anywhere on the one-pixel window closes the activity; other actions pass
        // straight to the default handling.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
                && !finishing) {
            finish();
            finishing = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Inner class, so finish() closes the enclosing activity. The action is checked again against
     * the same decoded string used in the filter.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                finish();
            }
        }
    }
}
