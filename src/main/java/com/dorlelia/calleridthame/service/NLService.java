package com.dorlelia.calleridthame.service;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.dorlelia.calleridthame.util.ContactLookup;

/**
 * Reads the caller's number from the dialer's call notification.
 */
public class NLService extends NotificationListenerService {
    private static String lastNumber = "";

    /**
     * Hands the number of the last call notification to the callback ("" when it gave none).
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
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        String number = digitsOf(title);
        if ("".equals(number) && !TextUtils.isEmpty(title)) {
            // a contact's call is titled with the name: its number comes from the contacts
            number = digitsOf(ContactLookup.findPhoneNumberByName(this, title.toString()));
        }
        if ("".equals(number)) {
            number = digitsOf(extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        lastNumber = number;
    }

    // before API 21 this is abstract
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private boolean isCallNotification(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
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
