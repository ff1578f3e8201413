/*
 * Keeps at most one loaded interstitial ad and one progress dialog in static fields, which
 * AdShowTask and AdDismissTask also use. loadAd requests an ad for the unit id in string resources
 * and stores it when the load succeeds. The ad's full-screen callback clears the stored ad once it
 * is showing, and starts the next load once it is dismissed. The two show methods read the stored
 * ad on the calling thread. On the UI thread they then either show that ad or request a load when
 * none is held.
 */
package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAds {

    private static String TAG = "";
    public static InterstitialAd interstitialAd;
    public static ProgressDialog progressDialog;

    public static void loadAd(Context activityContext) {
        // The application context is used for the request, and the dismiss callback reuses it for
        // the next load, so neither holds on to the calling activity.
        final Context context = activityContext.getApplicationContext();
        InterstitialAd.load(
            context,
            context.getString(R.string.intar),
            new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadAdError.getMessage();
                    // After a failed load no ad is stored, so the next show call starts another
                    // load instead of showing.
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    StringDecoder.decode(
                        new byte[] {
                        },
                        new byte[] {
                        }
                    );
                    super.onAdLoaded(interstitialAd);
                    // The callback is attached to each newly loaded ad, so every ad loaded here
                    // keeps the load, show, dismiss and reload cycle going.
                    interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                loadAd(context);
                                StringDecoder.decode(
                                    new byte[] {
                                    },
                                    new byte[] {
                                    }
                                );
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                StringDecoder.decode(
                                    new byte[] {
                                    },
                                    new byte[] {
                                    }
                                );
                                adError.toString();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so later show calls do not
                                // pick up an ad that has already been displayed. The replacement
                                // load waits for dismissal.
                                interstitialAd = null;
                                StringDecoder.decode(
                                    new byte[] {
                                    },
                                    new byte[] {
                                    }
                                );
                            }
                        });
                }
            });
    }

    public static void showAdWithDialog(final Activity activity) {
        // The field is read before the task is queued, so the task uses the ad present at call
        // time even if a callback changes the field in between.
        final InterstitialAd ad = interstitialAd;
        activity.runOnUiThread(
            new AdShowTask(ad, activity));
    }

    public static void showAdOrLoad(final Activity activity) {
        final InterstitialAd ad = interstitialAd;
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (ad != null) {
                        ad.show(activity);
                    } else {
                        loadAd(activity);
                    }
                }
            });
    }
}
