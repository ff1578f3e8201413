/*
 * Runs a full-screen camera screen where JCameraView either captures a photo or records a video,
 * and its left button opens PickerActivity to choose an existing file instead. Each of the three
 * results becomes a HomeInfo that is shown in ResultsActivity and stored through
 * ImageTasks.saveImage. Each save callback ends with a local broadcast of Constants.secondaryName.
 * A captured photo is saved first, and only the HomeInfo the save returns is shown. Recorded or
 * picked media are shown straight away and saved afterwards. The camera view is paused and resumed
 * along with the activity.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.cameralibrary.JCameraView;
import com.dorlelia.calleridthame.cameralibrary.listener.CameraCallback;
import com.dorlelia.calleridthame.cameralibrary.listener.LeftClickListener;
import com.dorlelia.calleridthame.cameralibrary.util.MediaPathUtils;
import com.dorlelia.calleridthame.store.ImageTasks;
import com.dorlelia.calleridthame.store.StoreCallback;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

public class RecordVideoActivity extends BaseActivity {

    private JCameraView cameraView;

    @Override
    public void finish() {
        // overridePendingTransition applies to the transition started by the call just before it,
        // so the exit fade must come after super.finish rather than before it.
        super.finish();
        playExitAnimation();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordVideoActivity.class));
    }

    @Override
    public void initViews() {
        // The fullscreen flag is set on the window before the layout is inflated, so the camera
        // screen also covers the area the status bar would take.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_record_video);

        cameraView = findViewById(R.id.jcameraview);
        // Recorded videos go to the location MediaPathUtils gives for TYPE_VIDEO.
        cameraView.setSaveVideoPath(MediaPathUtils.getSavePath(MediaPathUtils.TYPE_VIDEO));

        cameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);
        cameraView.setTip(getString(R.string.record_video_tip));
        cameraView.setMediaQuality(1600000);
        cameraView.setJCameraLisenter(new CameraCallback() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                // The width is read only for the debug log, so the log also needs the null check.
                if (DebugLogger.debuggable && bitmap != null) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + bitmap.getWidth());
                }
                // A null bitmap leaves nothing to save: the failure toast is shown and no save is
                // started.
                if (bitmap == null) {
                    Toast.makeText(RecordVideoActivity.this, R.string.Save_image_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(RecordVideoActivity.this, R.string.Save_the_image, Toast.LENGTH_SHORT).show();
                // A fresh, empty HomeInfo is handed to the save task along with the bitmap, and
                // the filled-in HomeInfo comes back in onDone.
                ImageTasks.saveImage(new HomeInfo(), bitmap, new StoreCallback() {
                    @Override
                    public void onDone(boolean success, HomeInfo info) {
                        // Success is judged by whether a HomeInfo came back, not by the success
                        // flag; a null info gives the failure toast and nothing is opened or
                        // broadcast.
                        if (info != null) {
                            try {
                                if (DebugLogger.debuggable) {
                                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                            StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString());
                                }
                                Toast.makeText(RecordVideoActivity.this, R.string.Saved_successfully, Toast.LENGTH_SHORT).show();
                                // ResultsActivity receives the HomeInfo returned by the save, so
                                // for photos it opens only after saving finishes.
                                Intent intent = new Intent(RecordVideoActivity.this, ResultsActivity.class);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(Constants.secondaryName));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(RecordVideoActivity.this, R.string.Save_image_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onRecordSuccess(String url, Bitmap firstFrame) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                }

                // For a video the HomeInfo is built here: the path is the recorded file, the name
                // is that file's last path component passed through SystemUtils.trimLastSegment,
                // and the type is DIY_VIDEO.
                HomeInfo info = new HomeInfo();
                info.setPath(url);
                info.setName(SystemUtils.trimLastSegment(new File(url).getName()));
                info.setType(HomeInfo.DIY_VIDEO);
                // Unlike the photo path, ResultsActivity is opened before saving, with this
                // locally built HomeInfo.
                Intent intent = new Intent(RecordVideoActivity.this, ResultsActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Video and picked media are saved with a null bitmap and the HomeInfo only; the
                // callback's info parameter shadows the outer one, and neither it nor success is
                // checked before the broadcast.
                ImageTasks.saveImage(info, null, new StoreCallback() {
                    @Override
                    public void onDone(boolean success, HomeInfo info) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(Constants.secondaryName));
                    }
                });
            }
        });
        cameraView.setLeftClickListener(new LeftClickListener() {
            @Override
            public void onClick() {
                // The picker's answer comes back through onActivityResult under request code 200.
                openPicker();
            }
        });
    }

    public void playExitAnimation() {
        // An enter animation of 0 gives no animation for the screen being revealed, while this
        // screen fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // cameraView is assigned only in initViews, so these null checks stop the lifecycle
        // forwarding from failing if that has not run yet.
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openPicker() {
        Intent intent = new Intent(this, PickerActivity.class);
        // The three extras use decoded keys and carry the values 101, 88743680L and 1 as given;
        // request code 200 is what onActivityResult checks for.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 101);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 88743680L);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19901026 is the result code the picker returns with a selection
        if (requestCode == 200 && resultCode == 19901026) {
            // A null or empty selection ends handling with nothing opened or saved.
            ArrayList<Media> select = data.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (DebugLogger.debuggable && select != null) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + select.size());
            }

            if (select != null && select.size() > 0) {
                // Only the first picked item is used, even if the picker returned more.
                Media mediaItem = select.get(0);
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + mediaItem.toString());
                }
                HomeInfo info = new HomeInfo();
                info.setPath(mediaItem.path);
                info.setName(SystemUtils.trimLastSegment(mediaItem.name));

                // The type follows the MediaStore media type; any other media type leaves the
                // HomeInfo type at whatever HomeInfo sets by default.
                if (mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    info.setType(HomeInfo.DIY_IMAGE);
                } else if (mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    info.setType(HomeInfo.DIY_VIDEO);
                }
                // As with recorded videos, the pick is shown first and saved afterwards, and the
                // broadcast is sent once the save callback runs.
                Intent intent = new Intent(this, ResultsActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
                startActivity(intent);
                ImageTasks.saveImage(info, null, new StoreCallback() {
                    @Override
                    public void onDone(boolean success, HomeInfo info) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(new Intent(Constants.secondaryName));
                    }
                });
            }
        }
    }
}
