// Stand-in for Play Core's ReviewManager: in-app review is not available.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    // nothing to show, completes at once
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.succeeded(null);
    }

    // fails, there is no review to request
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.failed(new UnsupportedOperationException("In-app review is not available"));
    }
}
