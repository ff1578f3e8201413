/*
 * Puts a full-screen incoming-call view over other apps and removes it again. showCall, under the
 * shared lock, tears down any view still shown, inflates the call layout through addOverlayView,
 * shows the theme's image or video, fills in the number and a name looked up by TextLoader, and
 * wires three buttons. Answer and decline set handled and ask CallControl to act on the call
 * before removing the view, while close only removes it. endCall stops any video, removes the view
 * from the WindowManager and clears activeCall and visible, so a second endCall returns at once.
 */
package com.dorlelia.calleridthame.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.loader.TextCallback;
import com.dorlelia.calleridthame.loader.TextLoader;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.CallControl;
import com.dorlelia.calleridthame.util.ImageLoader;
import com.dorlelia.calleridthame.view.CustomVideoView;

/**
 * Shows the incoming call screen over other apps.
 */
public class CallController extends OverlayWindow {
    /**
     * Single instance created on the first getInstance call; activeCall and handled live on it.
     */
    private static CallController instance;

    // the call view shown, null when none
    public ViewGroup activeCall;
    // set once the call was answered or declined from the overlay
    public boolean handled;
    private Context context;
    private CustomVideoView videoView;

    public static CallController getInstance() {
        if (instance == null) {
            instance = new CallController();
        }
        return instance;
    }

    public void showCall(Context context, String number, HomeInfo theme) {
        synchronized (lock) {
            if (activeCall != null) {
                endCall();
            }
            // The application context, not the caller's, is stored; endCall later uses it to reach
            // the WindowManager.
            this.context = context.getApplicationContext();
            activeCall = addOverlayView(this.context, R.layout.activity_call, buildParams());
            // A null view means the overlay was not added: return before any findViewById, leaving
            // visible unchanged.
            if (activeCall == null) {
                return;
            }
            visible = true;
            showMedia(theme);
            final TextView nameText = activeCall.findViewById(R.id.call_name);
            TextView phoneText = activeCall.findViewById(R.id.call_phone);
            // The spam row and progress bar of the layout are hidden on this screen.
            activeCall.findViewById(R.id.call_spam_lldvds).setVisibility(View.GONE);
            activeCall.findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Null or empty number: only the unknown-caller text is set and no name lookup runs,
            // so the phone field keeps its inflated text.
            if (number == null || "".equals(number)) {
                nameText.setText(R.string.unknow_call);
            } else {
                phoneText.setText(number);
                // The name arrives later through the callback; on failure the name field keeps its
                // inflated text.
                TextLoader.loadText(number, new TextCallback() {
                    @Override
                    public void onSuccess(String text) {
                        nameText.setText(text);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
            activeCall.findViewById(R.id.accept_call_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handled is set before acting on the call so code reading it after the view
                    // closes sees the user's choice; showCall does not reset it.
                    handled = true;
                    CallControl.answerCall(CallController.this.context);
                    endCall();
                }
            });
            activeCall.findViewById(R.id.end_call_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handled = true;
                    CallControl.endCall(CallController.this.context);
                    endCall();
                }
            });
            activeCall.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close removes the overlay only: no call action runs and handled is left as
                    // it was.
                    endCall();
                }
            });
        }
    }

    // Image themes go to the image view, video themes play silent and looping
    private void showMedia(HomeInfo theme) {
        // A null theme leaves both media views as the layout inflated them.
        if (theme == null) {
            return;
        }
        // VIDEO and DIY_VIDEO share the video path; any other type is loaded as an image from the
        // same path field.
        if (theme.getType() == HomeInfo.VIDEO || theme.getType() == HomeInfo.DIY_VIDEO) {
            videoView = activeCall.findViewById(R.id.call_video);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Volume 0,0 mutes both channels, and looping repeats the clip until endCall
                    // stops playback.
                    player.setVolume(0, 0);
                    player.setLooping(true);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and does not call a completion listener; the screen stays up without
                    // video.
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse(theme.getPath()));
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        } else {
            ImageView callImage = activeCall.findViewById(R.id.call_image);
            ImageLoader.loadImageForContext(context, theme.getPath(), callImage);
            callImage.setVisibility(View.VISIBLE);
        }
    }

    private WindowManager.LayoutParams buildParams() {
        // TYPE_PHONE is not allowed for apps from Android O on, which must use
        // TYPE_APPLICATION_OVERLAY instead.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Fills the screen, shows over the lock screen and turns the screen on; the translucent
        // format lets the layout use transparency.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Also called from showCall while it holds lock; Java monitors are re-entrant, so the nested
     * synchronized does not block.
     */
    public void endCall() {
        synchronized (lock) {
            if (activeCall == null) {
                return;
            }
            // Playback is stopped before the view is removed so no player keeps running for a
            // detached view.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
            // removeView throws when the view is not attached; the exception is only logged and
            // the fields below are still cleared, so the next showCall starts from an empty state.
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(activeCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activeCall = null;
            visible = false;
        }
    }
}
