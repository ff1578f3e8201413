/*
 * Reads and writes app preferences through MmkvHelper, all in the one store named by SETTINGS_KEY.
 * Each getter and setter passes its own key string, so a getter and a setter reach the same value
 * only when their keys match. A value not yet stored falls back to the default given in its
 * getter.
 */
package com.dorlelia.calleridthame.util;

import android.content.Context;

import com.dorlelia.calleridthame.StringDecoder;

public class SettingsStore {

    /**
     * Names the store shared by every accessor here; changing it leaves values written under the
     * old name unread.
     */
    public static final String SETTINGS_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Most boolean flags default to true, so a fresh install starts with them on.
     */
    public static boolean isEnabled() {
        return MmkvHelper.getBoolean(SETTINGS_KEY, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static boolean isActive() {
        return MmkvHelper.getBoolean(SETTINGS_KEY, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * Returns 0 until setTimestamp has stored a value under this key.
     */
    public static long getTimestamp() {
        return MmkvHelper.getLong(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),0);
    }

    /**
     * Returns null until a token is saved, so callers must handle null.
     */
    public static String getToken() {
        return MmkvHelper.getString(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),null);
    }

    public static boolean isNotified() {
        return MmkvHelper.getBoolean(SETTINGS_KEY, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * With no stored value this falls back to SystemUtils.getCurrentLanguage(), which is evaluated
     * again on every call.
     */
    public static String getDefaultName(Context context) {
        return MmkvHelper.getString(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),SystemUtils.getCurrentLanguage());
    }

    public static boolean isShowDialog() {
        return MmkvHelper.getBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static boolean isVibrate() {
        return  MmkvHelper.getBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static boolean isRingtoneOn() {
        return  MmkvHelper.getBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static boolean isAutoStart() {
        return MmkvHelper.getBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * Unlike the other flags, this one defaults to false when nothing has been stored.
     */
    public static boolean isFirstRun() {
        return MmkvHelper.getBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * Setters write straight through MmkvHelper with no checks; setToken passes a null value on as
     * is.
     */
    public static void setEnabled(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setActive(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setNotified(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setShowDialog(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setTimestamp(long value) {
        MmkvHelper.putLong(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setToken(String value) {
        MmkvHelper.putString(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setVibrate(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setRingtoneOn(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setAutoStart(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    public static void setFirstRun(boolean value) {
        MmkvHelper.putBoolean(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }

    /**
     * Writes a string under its own key; getDefaultName reads this value only if the two key
     * strings match.
     */
    public static void setDeviceName(Context context, String value) {
        MmkvHelper.putString(SETTINGS_KEY,StringDecoder.decode(new byte[]{}, new byte[]{}),value);
    }
}
