// Stand-in for Google Mobile Ads' InitializationStatus; no ads are served.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
