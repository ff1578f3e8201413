// Stand-in for Google Mobile Ads' AdError (R8 name com.google.android.gms.ads.a); no ads are served.
package com.google.android.gms.ads;

public class a {
}
