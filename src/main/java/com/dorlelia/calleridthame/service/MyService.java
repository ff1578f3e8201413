/*
 * Foreground service that registers ScreenReceiver for screen-off and screen-on broadcasts while
 * it runs. onCreate posts a minimum-priority ongoing notification and registers the receiver;
 * onDestroy unregisters it and removes the notification. START_STICKY asks the system to recreate
 * the service after it is killed, and each bind returns a ServiceBinder pointing at this instance.
 */
package com.dorlelia.calleridthame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.receiver.ScreenReceiver;

/**
 * Keeps the app alive in the foreground and listens for the screen going off and on.
 */
public class MyService extends Service {
    /**
     * Fixed id, so startForeground and stopForeground act on the same single notification.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "keep_alive";

    private ScreenReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called first in onCreate: a service started with startForegroundService on Android O and
        // later must call it within a few seconds.
        startForeground(NOTIFICATION_ID, buildNotification());
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at run time, not ones
        // declared in the manifest.
        registerReceiver(screenReceiver, filter);
    }

    private Notification buildNotification() {
        // Channels exist from Android O on; creating one with an existing id changes nothing, so
        // repeating this in each onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: after the process is killed the system recreates the service, calling this
        // again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ServiceBinder binder = new ServiceBinder();
        binder.setService(this);
        return binder;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered; clearing the field
        // afterwards keeps a second pass from unregistering twice.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
