// Stand-in for Play Core's ReviewManager (R8 name com.google.android.play.core.review.a): in-app review is not available.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.d_2;

public class a {

    a() {
    }

    // launchReviewFlow(Activity, ReviewInfo): nothing to show, completes at once
    public d_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return d_2.succeeded(null);
    }

    // requestReviewFlow(): fails, there is no review to request
    public d_2<ReviewInfo> b() {
        return d_2.failed(new UnsupportedOperationException("In-app review is not available"));
    }
}
