/*
 * Receives a loaded contact photo; BitmapLoader calls it only with a non-null bitmap.
 */
package com.dorlelia.calleridthame.loader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
