// Stand-in for Google Mobile Ads' LoadAdError (R8 name com.google.android.gms.ads.l); no ads are served.
package com.google.android.gms.ads;

public class l extends a {
    private final String message;

    public l(String message) {
        this.message = message;
    }

    // getMessage()
    public String c() {
        return message;
    }
}
