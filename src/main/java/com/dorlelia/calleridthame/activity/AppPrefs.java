/*
 * Wraps one private SharedPreferences file as a lazily created singleton. The file holds a boolean
 * flag that defaults to true and an integer counter that defaults to 0. Every write uses commit,
 * so it reaches storage before the method returns.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlelia.calleridthame.StringDecoder;

public class AppPrefs {
    private static final String keyFlag =
        StringDecoder.decode(
            new byte[] {
            },
            new byte[] {
            }
        );

    private static final String keyCount =
        StringDecoder.decode(
            new byte[] {
            },
            new byte[] {
            }
        );

    private static AppPrefs instance;
    private SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(
            StringDecoder.decode(
                new byte[] {
                },
                new byte[] {
                }
            ),
            Context.MODE_PRIVATE
        );
    }

    /**
     * The first caller's context opens the file. Later calls return that same instance and do not
     * use their own context.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public boolean getFlag() {
        return prefs.getBoolean(keyFlag, true);
    }

    public int getCount() {
        return prefs.getInt(keyCount, 0);
    }

    /**
     * Reads the stored count and writes back one more. For example, a stored 3 becomes 4. With no
     * stored value, getCount gives 0, so the first call stores 1.
     */
    public void incrementCount() {
        int count = getCount();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyCount, count + 1);
        editor.commit();
    }

    /**
     * The key is removed rather than set to 0, so getCount falls back to its default of 0.
     */
    public void resetCount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(keyCount);
        editor.commit();
    }

    public void setFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyFlag, flag);
        editor.commit();
    }
}
