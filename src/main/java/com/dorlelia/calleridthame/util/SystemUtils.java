package com.dorlelia.calleridthame.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dorlelia.calleridthame.FlashApplication;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtils {

    // number of the ringing call, left here by ScreeningService for PhoneStateReceiver
    public static String cachedText = "";

    // the first letter of the name (upper case), '#' when it does not start with a letter
    public static ParcelableRecord buildInitials(String name) {
        ParcelableRecord record = new ParcelableRecord();
        record.note = "#";
        if (name != null && name.trim().length() > 0) {
            char first = Character.toUpperCase(name.trim().charAt(0));
            if (Character.isLetter(first)) {
                record.note = String.valueOf(first);
            }
        }
        return record;
    }

    // before API 28 (its only callers): the telephony service's ITelephony.endCall, reached by reflection
    public static void disconnectCall(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(manager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // a headset button press, which ends the active call
    public static void sendMediaHeadsetEvent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getNetworkCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getNetworkCountryIso() == null) {
            return "";
        }
        return manager.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
    }

    public static String getSimCountry(Context context) {
        return CountryCodeStore.getSimCountry(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // the device has a camera flash
    public static boolean hasSystemFeature() {
        return FlashApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    // Android 9 and later: MyService is started only while the notification listener is enabled
    public static boolean isPieBrand() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // the app's language is written right to left: its screens are laid out RTL
    public static boolean isValidRegion(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    // an empty language names no locale: nothing is set then
    public static void setLocale(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // drops the characters that a file name cannot hold
    public static String stripPattern(String text) {
        return text.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    // the file name without its extension
    public static String trimLastSegment(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String trimStartExt(String name) {
        return trimLastSegment(name);
    }
}
