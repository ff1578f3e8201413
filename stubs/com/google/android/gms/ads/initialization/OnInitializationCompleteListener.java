// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (R8 name com.google.android.gms.ads.z.c_2).
package com.google.android.gms.ads.z;

public interface c_2 {
    // onInitializationComplete(InitializationStatus)
    void a(b initializationStatus);
}
