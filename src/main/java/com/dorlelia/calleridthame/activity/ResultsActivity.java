/*
 * Shows one theme item, taken from the launching Intent, as a full-screen preview: a still image
 * or a muted, looping video. From here the user can download, apply, assign to a contact or delete
 * it. loadItemFromIntent either previews a downloaded item right away or shows the download card
 * and calls startDownloadFlow. The shared downloadListener then swaps the card for the action
 * buttons and starts the preview once the file completes. Applying saves through ContactStore and
 * then asks for a role (API 29+) or checks the notification listener (older), with
 * pendingRoleRequest carried into onResume. Store and download callbacks send a local broadcast so
 * other screens can refresh.
 */
package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.anim.AnimationBuilder;
import com.dorlelia.calleridthame.anim.AnimationListener;
import com.dorlelia.calleridthame.anim.AnimationSet;
import com.dorlelia.calleridthame.checker.CheckCallback;
import com.dorlelia.calleridthame.checker.NumberChecker;
import com.dorlelia.calleridthame.store.ContactStore;
import com.dorlelia.calleridthame.store.ImageTasks;
import com.dorlelia.calleridthame.store.StoreCallback;
import com.dorlelia.calleridthame.db.DownloadDb;
import com.dorlelia.calleridthame.dialog.NotTipDialog;
import com.dorlelia.calleridthame.model.DownloadInfo;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.DensityUtils;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.ImageLoader;
import com.dorlelia.calleridthame.util.NetworkUtils;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.Placeholder;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dorlelia.calleridthame.view.CustomVideoView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * A single click listener serves the overlay, apply, select-contact, delete and download views,
 * and onClick tells them apart by view id.
 */
public class ResultsActivity extends BaseActivity implements View.OnClickListener {
    private CustomVideoView videoView;
    private ImageView resultImage, deleteButton, blackOverlay;
    private CardView applyCard, selectContactCard, downloadCard;
    private LinearLayout buttonBackground;
    private TextView nameText;
    private TextView phoneText;
    private TextView applyText;
    private TextView selectContactText;
    private TextView progressText;
    private TextView downloadText;
    private ProgressBar progressBar;
    private FrameLayout buttonFrame;
    private HomeInfo resultItem;
    /**
     * Becomes true once ContactStore reports success, either from the update check on load or
     * after a save, and from then on the apply button no longer saves again.
     */
    private boolean themeApplied = false;
    /**
     * Run by onDestroy when it is non-null; this class never assigns it.
     */
    private Placeholder task;
    private Typeface typeface;
    /**
     * isExpanded starts true with the buttons in view; isAnimating blocks a second slide while one
     * runs; both change only in the animation end listeners.
     */
    private boolean isExpanded = true, isAnimating;
    /**
     * Set by startDownloadTask; onDestroy combines it with the prefixed data URL to find and pause
     * the FileDownloader task.
     */
    private String downloadPath;

    /**
     * Distance handed to translateBy for the overlay and delete button, negated by initData in
     * right-to-left layouts so the slides mirror.
     */
    private int slideOffset = 52;
    /**
     * Set in startDownload and cleared only in the error callback, so repeated taps start no
     * second task while one runs or after one succeeds; after a failure the download card can
     * start again.
     */
    private boolean isDownloading = false;

    // 请求后需要在返回时检查开关状态
    private boolean pendingRoleRequest = false;

    /**
     * On API 29 and above, gets RoleManager through a decoded service name and launches the role
     * request intent with request code 1, which onActivityResult matches. Below API 29 this does
     * nothing.
     */
    public void requestRole() {
        // 仅 Android 10 以上才使用 RoleManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Intent intent = roleManager.createRequestRoleIntent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1, sent by requestRole, are handled here; other results
        // just go to super.
        if (requestCode != 1) return;
        // Granting or refusing the role changes no state here; both branches only log when debug
        // logging is on.
        if (resultCode == RESULT_OK) {
            // 用户同意授予角色
            try {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * One listener is shared by every task startDownloadTask creates; it drives the progress views
     * and switches the screen to preview mode on completion.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            if (resultItem != null) {
                try {
                    // 下载完成
                    DownloadInfo downloadInfo = DownloadDb.getInstance().toDownloadInfo(resultItem);
                    // The record built from the item is pointed at the file the task actually
                    // wrote before NumberChecker runs, and the check callback broadcasts whether
                    // or not isValid is true.
                    downloadInfo.setPath(task.getPath());
                    NumberChecker.check(downloadInfo, new CheckCallback() {
                        @Override
                        public void onChecked(boolean isValid, DownloadInfo d) {
                            if (DebugLogger.debuggable) {
                                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            // Notify other components so they can refresh UI
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ResultsActivity.this).sendBroadcast(new Intent(Constants.secondaryName));
                        }

                    });

                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + task.getPath());
                    }
                    // Switches from download state to preview state: shows the action buttons,
                    // hides the download card and stores the saved path on the item, so showImage,
                    // playVideo and delete read the local file. GIF shows as an image; any other
                    // type plays as video.
                    if (buttonBackground != null && downloadCard != null) {
                        buttonBackground.setVisibility(View.VISIBLE);
                        downloadCard.setVisibility(View.GONE);
                        resultItem.setPath(task.getPath());
                        if (resultItem.getType() == HomeInfo.GIF) {
                            showImage(resultItem);
                            resultImage.setVisibility(View.VISIBLE);
                        } else {
                            resultImage.setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                            playVideo(resultItem);
                        }
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                } catch (Exception e) {
                    // Any exception here is printed and the screen keeps whatever state it had
                    // reached.
                    e.printStackTrace();
                }
            }

            if (task != null && task.getUrl() != null) {
                if (task.getUrl().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {

                }
            }
        }

        @Override
        protected void error (com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            // Clearing the flag lets the user retry with the download card, and the progress text
            // shows the failure.
            isDownloading = false;
            if (progressText != null) {
                progressText.setText(getString(R.string.Failed));
            }

            // The connectivity toast appears only when the exception message contains a decoded
            // marker; other errors just show the failed text.
            if (e != null && e.getMessage() != null && e.getMessage().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                Toast.makeText(ResultsActivity.this, R.string.No_internet_connection, Toast.LENGTH_SHORT).show();
            }
            if(DebugLogger.debuggable){
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{})+e.getMessage());
            }
        }

        @Override
        protected void warn (com.liulishuo.filedownloader.BaseDownloadTask task) {
        }

        @Override
        protected void pending (com.liulishuo.filedownloader.BaseDownloadTask task,int soFarBytes, int totalBytes){
            // Shows the downloading label before any bytes arrive.
            if (progressText != null) {
                progressText.setText(getString(R.string.Downloading));
            }
        }

        @Override
        protected void progress (com.liulishuo.filedownloader.BaseDownloadTask task,int soFarBytes, int totalBytes){
            // Progress is the ratio of the small-file counters. For example, 300 of 1200 bytes
            // gives 0.25, so the bar is set to 25 and the text is "25" followed by a decoded
            // suffix.
            float p = 1f * task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes();
            if(DebugLogger.debuggable){
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{})+p);
            }

            if (progressBar != null) {
                progressBar.setProgress((int) (p * 100));
                progressText.setText((int) (p * 100) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        @Override
        protected void paused (com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes){

        }
    };

    @Override
    public void initData() {
        super.initData();
        // In right-to-left layouts the overlay image is turned 180 degrees and slideOffset becomes
        // -52, so both slide animations move the other way.
        if (isRtl) {
            blackOverlay.setRotation(180);
            slideOffset = -52;
        }
        // Depends on initViews having run first, because this method and loadItemFromIntent use
        // the views it looks up.
        loadItemFromIntent();
    }

    @Override
    public void initViews() {
        // The fullscreen flag is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_results);

        resultImage = findViewById(R.id.results_image);
        videoView = findViewById(R.id.results_video);
        ImageView resultIcon = findViewById(R.id.results_icon);
        nameText = findViewById(R.id.results_name);
        phoneText = findViewById(R.id.results_phone);
        blackOverlay = findViewById(R.id.results_black);
        applyCard = findViewById(R.id.results_apply);
        applyText = findViewById(R.id.results_apply_text);

        buttonBackground = findViewById(R.id.results_bt_bg);
        selectContactCard = findViewById(R.id.fl_select_contact);
        selectContactText = findViewById(R.id.tv_select_contact);
        deleteButton = findViewById(R.id.results_delete);
        buttonFrame = findViewById(R.id.results_bt_fl);

        downloadCard = findViewById(R.id.results_download_click);
        downloadText = findViewById(R.id.results_download_text);
        progressBar = findViewById(R.id.results_progressBar);
        progressText = findViewById(R.id.results_progressBar_text);

        // One loaded typeface is applied to every text view on the screen.
        typeface = FontLoader.loadTypeface();
        nameText.setTypeface(typeface);
        phoneText.setTypeface(typeface);
        applyText.setTypeface(typeface);
        selectContactText.setTypeface(typeface);
        downloadText.setTypeface(typeface);
        progressText.setTypeface(typeface);

        blackOverlay.setOnClickListener(this);
        applyCard.setOnClickListener(this);
        selectContactCard.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadCard.setOnClickListener(this);

        // Every video the view prepares is muted and set to loop; a player exception is printed,
        // not rethrown, so preview setup continues.
        videoView.setOnPreparedListener(mp -> {
            try {
                mp.setVolume(0f,0f);
                mp.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.results_apply:
                // The save runs only while no theme is marked applied here, so after a success
                // further taps do nothing.
                if (resultItem != null && !themeApplied) {
                    ContactStore.save(resultItem, new StoreCallback() {
                        @Override
                        public void onDone(boolean success, HomeInfo updated) {
                            // On failure the button keeps its label and themeApplied stays false,
                            // so the user can tap apply again.
                            if (!success) {
                                return;
                            }
                            applyText.setText(R.string.CURRENT_THEME);
                            Drawable successIcon = ContextCompat.getDrawable(ResultsActivity.this, R.drawable.ic_success);
                            applyText.setCompoundDrawablesWithIntrinsicBounds(successIcon, null, null, null);
                            themeApplied = true;
                            Toast.makeText(ResultsActivity.this, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                            // Notify other components so they can refresh UI
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ResultsActivity.this).sendBroadcast(new Intent(Constants.secondaryName));

                            // After a successful save: on API 29+ the role is requested if not
                            // held; on API 21–28 a missing notification listener brings up the tip
                            // dialog and sets pendingRoleRequest. When the permission is already
                            // in place, an interstitial ad dialog is shown instead, and below API
                            // 21 nothing more happens.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // 未持有角色时才请求
                                if (!PermissionHelper.isRoleHeld(getApplicationContext())) {
                                    requestRole();
                                } else {
                                    InterstitialAds.showAdWithDialog(ResultsActivity.this);
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (!PermissionHelper.isNotificationListenerEnabled()) {
                                    NotTipDialog.showNotTipDialog(ResultsActivity.this);
                                    pendingRoleRequest = true;
                                } else {
                                    InterstitialAds.showAdWithDialog(ResultsActivity.this);
                                }
                            }
                        }
                    });

                    // Runs in the same click, whatever the save returns; when
                    // SettingsStore.isNotified is true it asks for an in-app review and records
                    // setFirstRun(false).
                    if (SettingsStore.isNotified()) {
                        requestReview(ResultsActivity.this);
                        SettingsStore.setFirstRun(false);
                    }
                }
                break;
            case R.id.fl_select_contact:
                // The whole item is passed as an extra to the contact picker, then an interstitial
                // is shown or loaded and a fade transition is applied.
                Intent intent = new Intent(this, SelectContactActivity.class);
                intent.putExtra(SelectContactActivity.EXTRA_CONTACT, resultItem);
                startActivity(intent);
                InterstitialAds.showAdOrLoad(ResultsActivity.this);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.results_delete:
                // Deletion needs a stored path; the callback broadcasts and closes the screen
                // whatever the success flag says.
                if (resultItem != null && resultItem.getPath() != null) {
                    ImageTasks.deleteByNumber(resultItem.getPath(), new StoreCallback() {
                        @Override
                        public void onDone(boolean success, HomeInfo item) {
                            // Notify other components so they can refresh UI
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ResultsActivity.this).sendBroadcast(new Intent(Constants.secondaryName));
                            finish();
                        }
                    });
                }
                break;
            case R.id.results_download_click:
                startDownloadFlow();
                break;
            case R.id.results_black:
                // Tapping the overlay closes the screen.
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN toggles the buttons between shown and hidden; a press while a slide
        // runs is dropped by the isAnimating guard, and the event still goes to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isExpanded) {
                animateButtonsDown();
            } else {
                animateButtonsUp();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns true, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultItem != null) {
            // Only video types have playback to stop; the view reference is then cleared.
            if (resultItem.getType() == HomeInfo.VIDEO || resultItem.getType() == HomeInfo.DIY_VIDEO) {
                if (videoView != null) {
                    try {
                        videoView.stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoView = null;
                }
            }
        }

        // Rebuilds the same prefixed URL startDownloadTask used, so FileDownloadUtils derives the
        // same id and that download is paused when the screen closes.
        if (downloadPath != null && resultItem.getDataUrl() != null) {
            updateDownloadRecord(StringDecoder.decode(new byte[]{}, new byte[]{}) + resultItem.getDataUrl(), downloadPath);
        }

        if (task != null) {
            task.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Video types are paused here and restarted in onResume; image types need nothing.
        if (resultItem == null) return;
        if (resultItem.getType() == HomeInfo.VIDEO || resultItem.getType() == HomeInfo.DIY_VIDEO) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resultItem != null && (resultItem.getType() == HomeInfo.VIDEO || resultItem.getType() == HomeInfo.DIY_VIDEO)) {
            videoView.start();
        }
        // 如果之前用户被引导去系统设置，返回后检查通知监听器开关
        if (pendingRoleRequest) {
            // After the user returns from the settings dialog, the flag clears once the
            // notification listener is on; otherwise it stays set and is checked again on the next
            // resume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionHelper.isNotificationListenerEnabled()) {
                    pendingRoleRequest = false;
                    // 用户已在设置中启用
                }
            }
        }
    }

    private void loadItemFromIntent() {
        // The item comes in as a Serializable extra under a decoded key; when it is absent the
        // method returns without setting up preview, download or apply state.
        resultItem = (HomeInfo) getIntent().getSerializableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (resultItem == null) return;

        // For a downloaded item the type picks the preview, and DIY_VIDEO and DIY_IMAGE also show
        // the delete button. Any other type closes the screen and returns before the applied-theme
        // check.
        if (resultItem.isDownloaded()) {
            buttonBackground.setVisibility(View.VISIBLE);
            downloadCard.setVisibility(View.GONE);
            if (resultItem.getType() == HomeInfo.GIF) {
                showImage(resultItem);
                resultImage.setVisibility(View.VISIBLE);
            } else if (resultItem.getType() == HomeInfo.VIDEO) {
                playVideo(resultItem);
                videoView.setVisibility(View.VISIBLE);
            } else if (resultItem.getType() == HomeInfo.DIY_ANIMATION) {
                // For DIY_ANIMATION only checkPath runs, which logs on a path match; the image
                // view is made visible.
                checkPath(resultItem);
                resultImage.setVisibility(View.VISIBLE);
            } else if (resultItem.getType() == HomeInfo.DIY_VIDEO) {
                playVideo(resultItem);
                videoView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else if (resultItem.getType() == HomeInfo.DIY_IMAGE) {
                showImage(resultItem);
                resultImage.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                finish();
                return;
            }
        } else {
            // A non-empty icon URL, with a decoded prefix, is shown as the preview while the file
            // downloads. The buttons are hidden and the download flow starts at once.
            if (resultItem.getDataIconUrl() != null && !"".equals(resultItem.getDataIconUrl())) {
                resultImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + resultItem.getDataIconUrl(), resultImage);
            }
            buttonBackground.setVisibility(View.GONE);
            downloadCard.setVisibility(View.VISIBLE);
            startDownloadFlow();
        }

        // Mark as current theme if it is already applied
        ContactStore.update(resultItem, new StoreCallback() {
            @Override
            public void onDone(boolean success, HomeInfo item) {
                // A success here means the item is already the applied theme, so the button shows
                // the current-theme label and icon, and themeApplied stops another save.
                if (success) {
                    applyText.setText(R.string.CURRENT_THEME);
                    Drawable successIcon = ContextCompat.getDrawable(ResultsActivity.this, R.drawable.ic_success);
                    applyText.setCompoundDrawablesWithIntrinsicBounds(successIcon, null, null, null);
                    themeApplied = true;
                }
            }
        });
    }

    /**
     * Compares the item path to a decoded constant and only logs when they match.
     */
    private void checkPath(HomeInfo item) {
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(item.getPath())) {
            if(DebugLogger.debuggable){
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    private void updateDownloadRecord(String url, String path) {
        // FileDownloader identifies a task by the id generated from its URL and path, so both must
        // match the ones the task was created with.
        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, path));
    }

    private void showImage(HomeInfo homeInfo) {
        // Loads whatever path the item carries, either from the intent or set by the completed
        // callback.
        ImageLoader.loadImage(this, homeInfo.getPath(), resultImage);
    }

    private void playVideo(HomeInfo homeInfo) {
        // The path is parsed as a URI and playback starts; muting and looping come from the
        // prepared listener set in initViews.
        videoView.setVideoURI(Uri.parse(homeInfo.getPath()));
        videoView.start();
        videoView.setOnCompletionListener(mp -> {
        });
    }

    // 应用内评价
    private void requestReview(Activity activity) {
        // Asks the Play review API for a ReviewInfo and, when that task succeeds, launches the
        // review flow. Every other callback only logs, so a failure at either step leaves the
        // user's flow untouched.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (DebugLogger.debuggable) {
                                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        }
                    });
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (DebugLogger.debuggable) {
                                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
                            }
                        }
                    });
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            if (DebugLogger.debuggable) {
                                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        }
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });
        request.addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
            @Override
            public void onSuccess(ReviewInfo r) {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
        request.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // There was some problem, continue regardless of the result.
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Moves buttonFrame to 72 dp on the second axis and shifts the overlay and delete button in
     * opposite directions by slideOffset over 300 ms. For example, with slideOffset 52 the overlay
     * moves by -52 and the delete button by +52. isExpanded becomes false only when the animation
     * ends.
     */
    private void animateButtonsDown() {
        if (!isAnimating) {
            isAnimating = true;
            AnimationBuilder builder = AnimationSet.animate(buttonFrame);
            builder.reset();
            builder.translateTo(0, DensityUtils.dpToPx(getApplicationContext(), 72));

            builder = builder.with(blackOverlay);
            builder.reset();
            builder.translateBy(0, -slideOffset);

            builder = builder.with(deleteButton);
            builder.reset();
            builder.translateBy(0, slideOffset);
            AnimationSet set = builder.build();
            set.setDuration(300);
            set.setListener(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    isAnimating = false;
                    isExpanded = false;
                }
            });
            set.start();
        }
    }

    /**
     * Mirrors animateButtonsDown: translateTo gets 72 dp as its first argument and 0 as its
     * second, and slideOffset goes through the first argument of translateBy. isExpanded becomes
     * true only at the end.
     */
    private void animateButtonsUp() {
        if (!isAnimating) {
            isAnimating = true;
            AnimationBuilder builder = AnimationSet.animate(buttonFrame);
            builder.reset();
            builder.translateTo(com.dorlelia.calleridthame.util.DensityUtils.dpToPx(getApplicationContext(), 72), 0);

            builder = builder.with(blackOverlay);
            builder.reset();
            builder.translateBy(-slideOffset, 0);

            builder = builder.with(deleteButton);
            builder.reset();
            builder.translateBy(slideOffset, 0);
            AnimationSet set = builder.build();
            set.setDuration(300);
            set.setListener(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    isAnimating = false;
                    isExpanded = true;
                }
            });
            set.start();
        }
    }

    /**
     * Shows a cancelable dialog with three buttons: allow starts the download once, cancel does
     * nothing, and always-allow records setVibrate(false) before starting the download. Exceptions
     * from starting are printed.
     */
    private void showPermissionDialog(ResultsActivity view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.reminding));
        builder.setMessage(getResources().getString(R.string.reminding_contents));

        builder.setPositiveButton(getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface view, int i) {
                try {
                    startDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface view, int i) {

            }
        });

        builder.setNeutralButton(getResources().getString(R.string.always_allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface view, int j) {
                try {
                    SettingsStore.setVibrate(false);
                    startDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With no connection a long toast is shown and nothing starts. When hasUsableNetwork is false
     * the download starts directly; when it is true, SettingsStore.isShowDialog decides between
     * starting at once and asking first through the dialog.
     */
    private void startDownloadFlow() {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtils.hasUsableNetwork(getApplicationContext())) {
            startDownload();
        } else {
            if (!SettingsStore.isShowDialog()) {
                startDownload();
            } else {
                showPermissionDialog(this);
            }
        }
    }

    private void startDownload() {
        // The guard allows only one task at a time; after starting the task the flag is set and
        // the progress bar and text are shown.
        if (!isDownloading) {
            startDownloadTask(StringDecoder.decode(new byte[]{}, new byte[]{}) + resultItem.getDataUrl());
            isDownloading = true;
            progressText.setText(getString(R.string.Downloading));
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
    }

    private void startDownloadTask(String url) {
        // The file name joins the item name, a decoded separator, the data id and a decoded
        // suffix, and passes the result through stripPattern. It is placed in the activity's
        // external files directory, or the application's when the activity returns null.
        String fileName = SystemUtils.stripPattern(resultItem.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + resultItem.getDataId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        File externalDirectory = getExternalFilesDir("");
        if (externalDirectory != null) {
            downloadPath = externalDirectory.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName;
        } else {
            downloadPath = FlashApplication.getInstance().getExternalFilesDir("") + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName;
        }

        if (DebugLogger.debuggable) {
            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadPath);
        }

        // Each task carries the item under tag key 0 and uses the shared listener. Progress is
        // reported up to 8 times with at least 1000 ms between callbacks, and speed is updated at
        // 1000 ms intervals.
        com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(downloadPath);
        task.setTag(0, resultItem);
        task.setListener(downloadListener);
        task.setCallbackProgressTimes(8);
        task.setCallbackProgressMinInterval(1000);
        task.setMinIntervalUpdateSpeed(1000);
        task.start();
    }
}
