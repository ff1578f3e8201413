package com.dorlelia.calleridthame.cameralibrary;

/**
 * Tells whether JCameraView holds the camera at the moment.
 */
public class CameraStatus {
    private static boolean inUse;

    public static boolean isInUse() {
        return inUse;
    }

    static void setInUse(boolean value) {
        inUse = value;
    }
}
