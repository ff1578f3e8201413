/*
 * Closes the shared progress dialog if AdShowTask left one showing, then shows the interstitial ad
 * that the task holds on the task's activity.
 */
package com.dorlelia.calleridthame.activity;

 class AdDismissTask implements Runnable {
    final AdShowTask showTask;

    AdDismissTask(AdShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        if (InterstitialAds.progressDialog != null &&
            InterstitialAds.progressDialog.isShowing()) {
            try {
                InterstitialAds.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        showTask.ad.show(showTask.activity);
    }
}
