package com.dorlelia.calleridthame.cameralibrary.listener;

import android.graphics.Bitmap;

public interface CameraCallback {

    /**
     * @param bitmap the photo taken, null when it failed
     */
    void onCaptureSuccess(Bitmap bitmap);

    /**
     * @param url        path of the recorded video
     * @param firstFrame first frame of the video
     */
    void onRecordSuccess(String url, Bitmap firstFrame);
}
