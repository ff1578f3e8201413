// Stand-in for Play Core's ReviewManagerFactory (R8 name com.google.android.play.core.review.b).
package com.google.android.play.core.review;

import android.content.Context;

public class b {
    // create(Context)
    public static a a(Context context) {
        return new a();
    }
}
