/*
 * Custom FrameLayout that draws a SurfaceView preview and, at the bottom, a tip text above an
 * album button and a capture button. The host must forward its onResume and onPause: onResume
 * opens camera 0 and starts the preview once the surface exists, and onPause stops any recording
 * and releases the camera. A tap on the capture button calls takePicture, a long press calls
 * startRecord, and the touch listener calls stopRecord when the finger lifts. Results go to the
 * CameraCallback and album taps to the LeftClickListener; features decides which gestures are
 * active.
 */
package com.dorlelia.calleridthame.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.calleridthame.cameralibrary.listener.CameraCallback;
import com.dorlelia.calleridthame.cameralibrary.listener.LeftClickListener;

import java.io.File;

/**
 * Camera preview with a capture button: a tap takes a photo, a long press records a video
 * until the button is released.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Values for setFeatures: ONLY_CAPTURE turns off recording by long press, ONLY_RECORDER turns
     * off photos by tap, BOTH keeps both.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private SurfaceView surfaceView;
    private TextView tipView;
    private Button captureButton;
    private Camera camera;
    private MediaRecorder recorder;
    private CameraCallback cameraCallback;
    private LeftClickListener leftClickListener;
    /**
     * Directory the video files are written to; set through setSaveVideoPath before recording.
     */
    private String saveVideoPath;
    /**
     * Full path of the current or last video, needed by stopRecord to read or delete it.
     */
    private String videoFile;
    private int features = BUTTON_STATE_BOTH;
    /**
     * Video bit rate in bits per second, written into the camcorder profile when recording starts.
     */
    private int mediaQuality = 1600000;
    /**
     * Degrees computed in startPreview and reused to rotate photos and as the orientation hint for
     * videos.
     */
    private int displayOrientation;
    /**
     * The preview needs both an open camera and a live surface; onResume and surfaceCreated each
     * try, and whichever comes second finds both.
     */
    private boolean surfaceReady;
    /**
     * True only between a successful recorder start and stopRecord.
     */
    private boolean recording;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // 32 dp in pixels, e.g. 64 px at density 2.
        bottomParams.bottomMargin = (int) (32 * density);
        addView(bottom, bottomParams);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        bottom.addView(tipView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        bottom.addView(buttons);

        Button leftButton = new Button(context);
        leftButton.setText("Album");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        buttons.addView(leftButton);

        captureButton = new Button(context);
        captureButton.setText("Photo");
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (features != BUTTON_STATE_ONLY_RECORDER) {
                    takePicture();
                }
            }
        });
        captureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the release count as a normal click, so a long press takes
                // a photo when only capture is allowed; returning true after starting the
                // recording keeps the release from also taking a photo.
                if (features == BUTTON_STATE_ONLY_CAPTURE) {
                    return false;
                }
                startRecord();
                return true;
            }
        });
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only the release ends a recording; returning false keeps the click and
                // long-click handling working on the same events.
                if (recording && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    stopRecord(true);
                }
                return false;
            }
        });
        buttons.addView(captureButton);
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
        // The label follows the gesture that is left.
        captureButton.setText(features == BUTTON_STATE_ONLY_RECORDER ? "Record" : "Photo");
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * @param quality video bit rate
     */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setJCameraLisenter(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    public void setLeftClickListener(LeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void onResume() {
        if (camera == null) {
            try {
                // Opening may fail, for instance when another app holds the camera; the view then
                // stays without preview until the next onResume.
                camera = Camera.open(0);
                // CameraStatus lets other code see that this view holds the camera.
                CameraStatus.setInUse(true);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    public void onPause() {
        if (recording) {
            // A recording cut off by pausing is stopped without report, which deletes its file,
            // before the camera is released.
            stopRecord(false);
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open; only the preview stops, and surfaceCreated restarts it.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            int degrees = rotation == Surface.ROTATION_90 ? 90
                    : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
            // Rotation of the preview relative to the screen: a sensor at 90° gives 90 with the
            // device upright (rotation 0) and 0 when it is turned to ROTATION_90; adding 360 keeps
            // the value non-negative before the modulo.
            displayOrientation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            CameraStatus.setInUse(false);
        }
    }

    private void takePicture() {
        if (camera == null) {
            // Without a camera the callback still gets an answer, a null bitmap.
            if (cameraCallback != null) {
                cameraCallback.onCaptureSuccess(null);
            }
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The JPEG is turned by the same angle as the preview so the photo looks as it did
                // on screen; a failed decode leaves bitmap null, which is passed on.
                if (bitmap != null && displayOrientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(displayOrientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The preview stops after a picture is taken and has to be restarted.
                cam.startPreview();
                if (cameraCallback != null) {
                    cameraCallback.onCaptureSuccess(bitmap);
                }
            }
        });
    }

    private void startRecord() {
        if (camera == null || recording) {
            return;
        }
        // The name is VID_ followed by the current time in milliseconds and .mp4, inside
        // saveVideoPath.
        videoFile = saveVideoPath + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
        try {
            // The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
            // again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Sources are set before setProfile, which sets the output format and encoders and
            // needs the sources already chosen.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The high-quality profile of camera 0 is used with its bit rate replaced by
            // mediaQuality.
            CamcorderProfile profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
            profile.videoBitRate = mediaQuality;
            recorder.setProfile(profile);
            recorder.setOrientationHint(displayOrientation);
            recorder.setOutputFile(videoFile);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /**
     * @param report hand the video to the callback; false (the view is paused) drops it
     */
    private void stopRecord(boolean report) {
        // Cleared first so a second touch event cannot stop the same recorder again.
        recording = false;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws when no valid data was recorded.
            recorder.stop();
        } catch (RuntimeException e) {
            // a press too short to hold any frame
            saved = false;
        }
        releaseRecorder();
        // A failed or unreported recording leaves no file behind.
        if (!saved || !report) {
            new File(videoFile).delete();
        }
        if (!report) {
            return;
        }
        // Restarted only when reporting; when the view is paused the camera is released right
        // after.
        camera.startPreview();
        if (!saved) {
            return;
        }
        Bitmap firstFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            // A frame from the video serves as thumbnail; it stays null if the file cannot be
            // read.
            firstFrame = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release has its own catch so a failure there does not skip the callback.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cameraCallback != null) {
            cameraCallback.onRecordSuccess(videoFile, firstFrame);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Locking gives the camera back to this process after the recorder had it, so preview
            // and photos work again.
            camera.lock();
        }
    }
}
