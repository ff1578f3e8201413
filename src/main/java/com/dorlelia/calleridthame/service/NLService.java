package com.dorlelia.calleridthame.service;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

/**
 * Reads the caller's number from the dialer's call notification.
 */
public class NLService extends NotificationListenerService {
    private static String lastNumber = "";

    /**
     * Hands the number of the last call notification to the callback ("" when none was seen).
     */
    public static void requestNumber(NumberCallback callback) {
        callback.onNumberReceived(lastNumber);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null || !isCallNotification(sbn)) {
            return;
        }
        Bundle extras = notification.extras;
        String number = digitsOf(extras.getCharSequence(Notification.EXTRA_TITLE));
        if ("".equals(number)) {
            number = digitsOf(extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (!"".equals(number)) {
            lastNumber = number;
        }
    }

    private boolean isCallNotification(StatusBarNotification sbn) {
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            return telecomManager != null && sbn.getPackageName().equals(telecomManager.getDefaultDialerPackage());
        }
        return false;
    }

    // Keeps the digits and the plus sign of a notification line
    private static String digitsOf(CharSequence text) {
        if (text == null) {
            return "";
        }
        return text.toString().replaceAll("[^0-9+]", "");
    }

    public interface NumberCallback {
        void onNumberReceived(String number);
    }
}
