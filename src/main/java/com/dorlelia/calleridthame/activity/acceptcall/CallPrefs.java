/*
 * Stores string preferences in one named SharedPreferences file, opened through the application
 * object, and reads them back as integers. The file handle is cached in a public static field.
 * getIntPref reopens the file and refreshes that cache on every call. putStringPref opens it only
 * while the cache is still null.
 */
package com.dorlelia.calleridthame.activity.acceptcall;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;

public class CallPrefs {
    public static String prefsName =
        StringDecoder.decode(
            new byte[] {
            },
            new byte[] {
            }
        );
    public static SharedPreferences prefs = null;

    static {
        StringDecoder.decode(
            new byte[] {
            },
            new byte[] {
            }
        );
    }

    /**
     * Values are saved as strings, so the read parses them. A stored "12" gives 12. Anything that
     * is not a valid int, such as "abc" or a missing key whose default does not parse, is caught
     * and gives 0.
     */
    public static int getIntPref(String name, Context context) {
        SharedPreferences pref = FlashApplication.application.getSharedPreferences(
            prefsName,
            Context.MODE_PRIVATE
        );
        prefs = pref;
        try {
            String sValue = pref.getString(name,
                StringDecoder.decode(
                    new byte[] {
                    },
                    new byte[] {
                    }
                )
            );
            return Integer.parseInt(sValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void putStringPref(String pref, String val, Context context) {
        Application app = FlashApplication.application;
        // Reuses the handle cached by an earlier call, and opens the file only on the first use.
        if (prefs == null) {
            prefs = app.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE
            );
        }

        SharedPreferences.Editor editorPref = prefs.edit();
        editorPref.putString(pref, val);
        // commit writes the value to storage before returning, so a following getIntPref reads it
        // back.
        editorPref.commit();

        StringDecoder.decode(
            new byte[] {
            },
            new byte[] {
            }
        );
        String valu =
            StringDecoder.decode(
                new byte[] {
                },
                new byte[] {
                }
            ) + val;

    }
}
