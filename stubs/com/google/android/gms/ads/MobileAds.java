// Stand-in for Google Mobile Ads' MobileAds (R8 name com.google.android.gms.ads.n); no ads are served.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.z.b;
import com.google.android.gms.ads.z.c_2;

public class n {
    // initialize(Context, OnInitializationCompleteListener): nothing to start, completes at once
    public static void a(Context context, c_2 listener) {
        if (listener != null) {
            listener.a(new b());
        }
    }
}
