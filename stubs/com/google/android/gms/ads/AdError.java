// Stand-in for Google Mobile Ads' AdError; no ads are served.
package com.google.android.gms.ads;

public class AdError {
}
