// Stand-in for OneSignal (R8 name com.onesignal.y2): push is not used, every call does nothing.
package com.onesignal;

import android.content.Context;

public class y2 {
    // initWithContext(Context)
    public static void L0(Context context) {
    }

    // setAppId(String)
    public static void B1(String appId) {
    }
}
