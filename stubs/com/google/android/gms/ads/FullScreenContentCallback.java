// Stand-in for Google Mobile Ads' FullScreenContentCallback (R8 name com.google.android.gms.ads.k); no ads are served.
package com.google.android.gms.ads;

public abstract class k {
    // onAdDismissedFullScreenContent()
    public void b() {
    }

    // onAdFailedToShowFullScreenContent(AdError)
    public void c(a adError) {
    }

    // onAdShowedFullScreenContent()
    public void e() {
    }
}
