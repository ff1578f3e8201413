// Stand-in for Google Mobile Ads' InterstitialAd (R8 name com.google.android.gms.ads.a0.a): no ad is ever loaded.
package com.google.android.gms.ads.a0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;

public abstract class a {
    // load(Context, adUnitId, AdRequest, InterstitialAdLoadCallback): always reports "failed to load"
    public static void a(Context context, String adUnitId, f_2 request, b callback) {
        if (callback != null) {
            callback.a(new l("No ad available"));
        }
    }

    // setFullScreenContentCallback(FullScreenContentCallback)
    public abstract void b(k callback);

    // show(Activity)
    public abstract void d(Activity activity);
}
