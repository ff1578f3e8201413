/*
 * Runs on the UI thread. When an ad is held, it puts up a progress dialog and schedules
 * AdDismissTask for two seconds later; that task closes the dialog and shows the ad. When no ad is
 * held, it only requests a new load.
 */
package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.dorlelia.calleridthame.StringDecoder;
import com.google.android.gms.ads.interstitial.InterstitialAd;

 class AdShowTask implements Runnable {
    final InterstitialAd ad;
    final Activity activity;

    AdShowTask(InterstitialAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ad != null) {
            try {
                // The dialog goes into the shared static field so that AdDismissTask can find it
                // and close it. If creating it throws, the error is swallowed and the delayed show
                // is still scheduled.
                InterstitialAds.progressDialog = ProgressDialog.show(
                    activity,
                    "",
                    StringDecoder.decode(
                        new byte[] {
                        },
                        new byte[] {
                        }
                    ),
                    true
                );
            } catch (Exception ignored) {
            }
            // Show the ad after the progress dialog has been visible for two seconds.
            new Handler().postDelayed(
                new AdDismissTask(this),
                2000L
            );
        } else {
            // loadAd only stores the ad when the load finishes, so no ad appears from this call.
            InterstitialAds.loadAd(activity);
        }
    }
}
