/*
 * Blinks the device camera's flash from one shared instance. startBlinking sets a flag and starts
 * a thread that, while the flag is set, alternates every 300 ms between two steps. startPreview
 * opens the camera if needed, starts the preview, attaches a surface callback and applies a
 * decoded flash mode; updateFlashMode applies a decoded flash mode again. Both steps and
 * stopPreview are synchronized on the instance. releaseInstance clears the flag, releases the
 * camera and drops the singleton, and the loop ends at its next check.
 */
package com.dorlelia.calleridthame.worker;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.DebugLogger;

public class CameraController {
    private static CameraController instance;
    private Camera camera;
    /**
     * Volatile so the blinking thread sees a stop made on another thread; both the loop and
     * startPreview check it.
     */
    private volatile boolean previewing = false;
    private Runnable previewTask;
    /**
     * Kept so each cycle can remove the callback it added the time before, before adding a new
     * one.
     */
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Opening can fail, for example when the camera is busy; the field then stays null, and
     * startPreview tries to open it again.
     */
    private CameraController() {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches everything, so a missing camera or a rejected mode only prints a trace.
     */
    private synchronized void updateFlashMode() {

        try {
            Camera.Parameters param = camera.getParameters();
            param.setFlashMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static CameraController getInstance() {
        if (instance == null) instance = new CameraController();
        return instance;
    }

    private synchronized void startPreview(final SurfaceView view) {

        try {
            // Returns at once after a stop, so an iteration that races with stopPreview does not
            // reopen the camera.
            if (!previewing) return;
            if (camera == null) camera = Camera.open();
            camera.startPreview();
            final Camera.Parameters param = camera.getParameters();
            final SurfaceHolder holder = view.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.removeCallback(surfaceCallback);
            holder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder createdHolder) {
                    // The Surface has been created, now tell the camera where to draw the preview.
                    try {
                        // Binds the preview to the holder captured when this callback was made,
                        // not to the one passed in.
                        camera.setPreviewDisplay(holder);
                    } catch (Exception ex) {
                        camera.release();
                        camera = null;
                    }

                    try {
                        camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    try {
                        holder.removeCallback(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            param.setFlashMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();

            if (DebugLogger.debuggable)
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            // A failure here clears the flag, which ends the blinking loop after its current
            // iteration.
            previewing = false;
        }
    }

    private synchronized void stopPreview() {
        // Cleared before the camera is released, so the loop and startPreview stop at their next
        // check.
        previewing = false;
        previewTask = null;

        try {
            if (camera != null) {
                camera.stopPreview();
                if (camera != null) camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.stopPreview();
            instance = null;
        }
    }

    /**
     * Each call starts a new thread that loops until previewing becomes false, either through
     * stopPreview or through a failure in startPreview.
     */
    public void startBlinking(final SurfaceView view) {
        previewing = true;
        previewTask = new Runnable() {
            @Override
            public void run() {
                while (previewing) {
                    startPreview(view);
                    try {
                        // Each half-cycle sleeps 300 ms, so a full cycle takes about 600 ms plus
                        // the time of the camera calls.
                        Thread.sleep(300);

                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps going while the flag is
                        // set.
                        e.printStackTrace();
                    }
                    updateFlashMode();
                    try {
                        Thread.sleep(300);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(previewTask).start();
    }

}
