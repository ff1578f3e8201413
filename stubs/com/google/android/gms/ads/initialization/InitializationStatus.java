// Stand-in for Google Mobile Ads' InitializationStatus (R8 name com.google.android.gms.ads.z.b); no ads are served.
package com.google.android.gms.ads.z;

public class b {
}
