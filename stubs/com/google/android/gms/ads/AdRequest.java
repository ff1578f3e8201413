// Stand-in for Google Mobile Ads' AdRequest (R8 name com.google.android.gms.ads.f_2); no ads are served.
package com.google.android.gms.ads;

public class f_2 {

    // AdRequest.Builder
    public static class a {
        // build()
        public f_2 c() {
            return new f_2();
        }
    }
}
