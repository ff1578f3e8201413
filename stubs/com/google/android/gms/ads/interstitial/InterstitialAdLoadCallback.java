// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (R8 name com.google.android.gms.ads.a0.b).
package com.google.android.gms.ads.a0;

import com.google.android.gms.ads.l;

public abstract class b {
    // onAdFailedToLoad(LoadAdError)
    public void a(l loadAdError) {
    }

    // onAdLoaded(InterstitialAd)
    public void b(a ad) {
    }
}
