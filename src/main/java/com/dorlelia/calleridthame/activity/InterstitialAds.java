package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.google.android.gms.ads.a0.a;
import com.google.android.gms.ads.a0.b;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;

public class InterstitialAds {

    private static String TAG = "";
    public static a interstitialAd;
    public static ProgressDialog progressDialog;

    public static void loadAd(Context activityContext) {
        final Context context = activityContext.getApplicationContext();
        a.a(
            context,
            context.getString(R.string.intar),
            new f_2.a().c(),
            new b() {
                @Override
                public void a(l loadAdError) {
                    loadAdError.c();
                    interstitialAd = null;
                }

                @Override
                public void b(a ad) {
                    interstitialAd = ad;
                    StringDecoder.decode(
                        new byte[] {
                        },
                        new byte[] {
                        }
                    );
                    super.b(interstitialAd);
                    interstitialAd.b(
                        new k() {
                            @Override
                            public void b() {
                                loadAd(context);
                                StringDecoder.decode(
                                    new byte[] {
                                    },
                                    new byte[] {
                                    }
                                );
                            }

                            @Override
                            public void c(com.google.android.gms.ads.a adError) {
                                StringDecoder.decode(
                                    new byte[] {
                                    },
                                    new byte[] {
                                    }
                                );
                                adError.toString();
                            }

                            @Override
                            public void e() {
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
        final a ad = interstitialAd;
        activity.runOnUiThread(
            new AdShowTask(ad, activity));
    }

    public static void showAdOrLoad(final Activity activity) {
        final a ad = interstitialAd;
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (ad != null) {
                        ad.d(activity);
                    } else {
                        loadAd(activity);
                    }
                }
            });
    }
}
