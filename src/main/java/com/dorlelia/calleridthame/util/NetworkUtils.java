/*
 * Reports connectivity from ConnectivityManager's NetworkInfo. getNetworkType maps the active
 * network to a small code, isNetworkConnected checks the mobile and wifi entries directly, and
 * hasUsableNetwork builds on the code from getNetworkType.
 */
package com.dorlelia.calleridthame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlelia.calleridthame.StringDecoder;

public class NetworkUtils {

    // Returns 1 for wifi, 2 or 3 for mobile data, -1 when there is no known connection
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which maps to -1 before the
        // type is read.
        if (networkInfo == null) {
            return -1;
        }
        int nType = networkInfo.getType();
        // Mobile is split by its extra info: if the lowercased value equals one fixed string the
        // result is 3, and any other value or null gives 2.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String extraStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + networkInfo.getExtraInfo();
            String extraInfo = networkInfo.getExtraInfo();
            String lowerCase = extraInfo == null ? null : extraInfo.toLowerCase();
            if (lowerCase != null && lowerCase.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return 3;
            }
            return 2;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Mobile is checked before wifi, so with both up only the mobile log line is written; logging
     * happens only when DebugLogger.debuggable is set.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connectivityManager == null) return false;
        NetworkInfo network2Info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network2Info != null && network2Info.isConnected()) {
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return true;
        } else if (wifiInfo != null && wifiInfo.isConnected()){
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return true;
        }
        return false;
    }

    /**
     * True only for codes 2 and 3, that is mobile data: wifi gives 1 and returns false, as does no
     * connection (-1).
     */
    public static boolean hasUsableNetwork(Context context) {
        int networkType = getNetworkType(context);
        if (networkType != -1 && networkType != 1) {
            return true;
        }
        return false;
    }
}
