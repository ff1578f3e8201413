/*
 * Runs the app's main screen: four fragments sit in a custom view pager, four header buttons
 * switch between them, and start-up work runs here (OneSignal and ads setup, an interstitial load,
 * a rate-app prompt, a launch counter that picks a Play in-app review or an update check, and a
 * share button). A permission dialog shows one card for screen overlay and one for the
 * call-screening role on Android Q and later or the notification listener below Q. Tapping a card
 * opens the system screen and schedules a TimerTask that checks the permission every 500 ms on the
 * shared Timer. When it sees the permission, it marks the card done on the UI thread. The dialog,
 * its card views, the timer and the current task are fields shared by the dialog builder, the
 * pollers, onActivityResult and onDestroy. Back presses are consumed: they either reopen the
 * dialog or start another activity as a new task, so the activity is not finished by back.
 */
package com.dorlelia.calleridthame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.acceptcall.CallPrefs;
import com.dorlelia.calleridthame.adapter.TabPagerAdapter;
import com.dorlelia.calleridthame.fragment.HomeFragment;
import com.dorlelia.calleridthame.fragment.RecordListFragment;
import com.dorlelia.calleridthame.fragment.SearchFragment;
import com.dorlelia.calleridthame.fragment.SettingFragment;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.NetworkUtils;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.view.CustomViewPager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.onesignal.OneSignal;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * Decoded once at class load and passed to OneSignal.setAppId in initViews.
     */
    private static final String oneSignalTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Read from a boolean extra of the launching intent inside the runnable posted by initViews;
     * false when the extra is absent.
     */
    private boolean fromCallIntent;

    private ProgressBar progressBar;
    private ImageView registerButton;
    private ImageView settingButton;
    private ImageView scratchButton;
    /**
     * Reassigned each time showPermissionDialog inflates a new dialog view, so the pollers and
     * click handlers always touch the views of the most recently built dialog; they are null until
     * that method has run once.
     */
    private CardView phoneNotCard, phoneWindowCard;
    private ImageView phoneNotFinishedImage, phoneWindowFinishedImage;

    /**
     * The latest permission dialog; dismissed by the pollers, onActivityResult, the close button
     * and the dialog's back-key handler, each of which checks for null first.
     */
    private AlertDialog permissionDialog;
    /**
     * Background timer thread used by the permission pollers; replaced on every
     * showPermissionDialog call and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * The single polling task currently kept; each card click cancels it before scheduling a new
     * one, so only one poller is kept in this field at a time.
     */
    private TimerTask timerTask;
    private TextView titleText;
    private CustomViewPager mainViewPager;
    private ImageView themeListButton;
    /**
     * Set when the overlay request screen is opened from the permission dialog.
     */
    private boolean settingsOpened;
    /**
     * Assigned in requestReview and used by launchReviewFlow, so it must be set before a
     * ReviewInfo reaches launchReviewFlow.
     */
    ReviewManager reviewManager;
    AppCompatImageView searchButton;

    /**
     * Asks Play for update info asynchronously and hands a successful result to startUpdateFlow;
     * only a success listener is attached, so a failed query does nothing. Called from onResume,
     * from initViews when no review is requested, and after every review attempt, so it can run
     * more than once per start.
     */
    private void checkForAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public final void onSuccess(AppUpdateInfo appUpdateInfo) {
                startUpdateFlow(appUpdateManager, appUpdateInfo);
            }
        });
    }

    /**
     * The positive button opens the store page and clears the AppPrefs flag, and the negative
     * button only clears the flag; either way showRateDialogIfNeeded stops prompting. The neutral
     * button resets the count instead, so the prompt waits until onKeyDown has raised it back to
     * 5.
     */
    private AlertDialog createRateAppDialog(String title, String message) {
        return new AlertDialog.Builder(MainActivity.this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        openStorePage(MainActivity.this);
                        AppPrefs.getInstance(getApplicationContext()).setFlag(false);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AppPrefs.getInstance(getApplicationContext()).setFlag(false);
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();

                        AppPrefs.getInstance(getApplicationContext()).resetCount();
                    }
                })
                .setMessage(message)
                .setTitle(title).create();
    }

    /**
     * Runs on the Timer thread every 500 ms. Once the notification listener is enabled, it cancels
     * its own task and posts the view change to the UI thread. The dialog is dismissed only if
     * overlay permission is also granted. Exceptions are caught so that one bad tick does not end
     * the Timer thread, which java.util.Timer would otherwise kill, breaking later schedules.
     */
    private void pollNotPhonePermission () {
        try {
            if (PermissionHelper.isNotificationListenerEnabled()) {
                // Cancelling before the UI post stops further ticks from posting the same update
                // again.
                timerTask.cancel();

                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // TimerTask code runs off the main thread, and views may only be changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneNotFinishedImage.setVisibility(View.VISIBLE);
                        phoneNotCard.setVisibility(View.GONE);

                        if (PermissionHelper.canDrawOverlays() && permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                    } });
            } else {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of pollNotPhonePermission for the overlay permission. The dialog closes only when the
     * second requirement also holds: the held role on Q and later, or the notification listener
     * below Q.
     */
    private void pollWindowPermission () {
        try {
            if (PermissionHelper.canDrawOverlays()) {
                timerTask.cancel();

                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneWindowFinishedImage.setVisibility(View.VISIBLE);
                        phoneWindowCard.setVisibility(View.GONE);

                        // Same API-level choice as in showPermissionDialog, so both cards agree on
                        // what counts as done.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionHelper.isRoleHeld(getApplicationContext())
                                : PermissionHelper.isNotificationListenerEnabled()) && permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                    } });
            } else {
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }



    /**
     * Reads two counters from private preferences, each defaulting to 0, and sums them. The dialog
     * shows only while the AppPrefs flag is still true, the count is at least 5 and the sum is not
     * 2. Example: 1 plus 1 gives 2, so there is no dialog even with count 7; 3 plus 0 gives 3 with
     * count 5 and flag true, so the dialog shows.
     */
    private void showRateDialogIfNeeded() {

        SharedPreferences sp = getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.MODE_PRIVATE);
        sp.edit();


        int accept = sp.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        int reject = sp.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        int total = accept + reject;
        boolean flag = AppPrefs.getInstance(getApplicationContext()).getFlag();
        int count = AppPrefs.getInstance(getApplicationContext()).getCount();
        if (flag && count >= 5 && total != 2) {
            AlertDialog alert = createRateAppDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message));
            alert.show();
        }
    }

    /**
     * Starts the Play update flow only for availability code 2 with update type 1 allowed. It
     * passes 2 as the request code, which onActivityResult sends to its default branch. A
     * SendIntentException is caught, so a failed launch never reaches the caller.
     */
    public void startUpdateFlow(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            // Request the update.
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 2);
            } catch (IntentSender.SendIntentException e) {
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + e;
            }
        }
    }

    /**
     * Requires reviewManager from requestReview. The completion listener fires on success and on
     * failure alike, so every review attempt ends with one update check.
     */
    public void launchReviewFlow(ReviewInfo reviewInfo) {
        reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            public void onComplete(Task<Void> task) {
                // Whatever the result, continue with the update check.
                checkForAppUpdate();
            }
        });
    }

    /**
     * Keeps one ReviewManager in the field but requests the review info from a second factory
     * instance. On success the info goes to launchReviewFlow, and on failure straight to
     * checkForAppUpdate, so either branch ends in an update check.
     */
    public void requestReview() {
        reviewManager = ReviewManagerFactory.create(this);

        ReviewManagerFactory.create(this).requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    launchReviewFlow(reviewInfo);
                } else {
                    checkForAppUpdate();
                }
            }
        });
    }
    /**
     * First tries an intent built from a decoded action and a decoded URI prefix followed by the
     * package name. If no activity can handle it, the ActivityNotFoundException falls back to a
     * second decoded URI prefix. The second startActivity is outside the try.
     */
    public void openStorePage(Context mContext) {
        String appPackageName = getPackageName();
        try {

            Intent rateAppIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + appPackageName));
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateAppIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + appPackageName));
            startActivity(rateAppIntent);
        }
    }


    /**
     * Does nothing below Android Q. Otherwise it gets the RoleManager through a decoded service
     * name and starts the role request with request code 1, whose result arrives in
     * onActivityResult case 1.
     */
    public void requestCallScreeningRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Intent intent = roleManager.createRequestRoleIntent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Builds and shows a fresh permission dialog on each call. It replaces the timer, inflates a
     * new view and rebinds the shared card fields, applies the loaded font, hides cards whose
     * permission is already granted, wires the click and key handlers, then shows the dialog. Any
     * exception is logged and printed, and the dialog may then not appear.
     */
    public void showPermissionDialog (final Activity activity) {
        try {
            if (timer != null) {
                timer.cancel();
            }
            // A cancelled java.util.Timer cannot take new tasks, so a new one is needed after
            // cancelling the previous timer's pending polls.
            timer = new Timer();
            LayoutInflater li = LayoutInflater.from(activity);
            View view = li.inflate(R.layout.dialog_permission, null);

            ImageView dialogClose = (ImageView) view.findViewById(R.id.dialog_permission_close);

            phoneWindowCard = (CardView) view.findViewById(R.id.permission_phone_window_click);
            phoneNotCard = (CardView) view.findViewById(R.id.permission_phone_not_click);

            phoneWindowFinishedImage = (ImageView) view.findViewById(R.id.permission_phone_window_finished);
            phoneNotFinishedImage = (ImageView) view.findViewById(R.id.permission_phone_not_finished);

            Typeface typeface = FontLoader.loadTypeface();

            TextView title = (TextView) view.findViewById(R.id.permission_title);
            title.setTypeface(typeface, Typeface.BOLD);

            TextView notMessage = (TextView) view.findViewById(R.id.permission_phone_not_message);
            notMessage.setTypeface(typeface);

            TextView windowMessage = (TextView) view.findViewById(R.id.permission_phone_window);
            windowMessage.setTypeface(typeface);
            TextView windowSetting = (TextView) view.findViewById(R.id.permission_phone_window_setting);
            windowSetting.setTypeface(typeface);

            TextView notPermission = (TextView) view.findViewById(R.id.permission_phone_not);
            notPermission.setTypeface(typeface);
            TextView notSetting = (TextView) view.findViewById(R.id.permission_phone_not_setting);
            notSetting.setTypeface(typeface);

            TextView windowDescription = (TextView) view.findViewById(R.id.permission_phone_window_message);
            windowDescription.setTypeface(typeface);


            // On Q and later the second card tracks the call-screening role; below Q it tracks the
            // notification listener.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (PermissionHelper.isRoleHeld(getApplicationContext())) {
                    phoneNotFinishedImage.setVisibility(View.VISIBLE);
                    phoneNotCard.setVisibility(View.GONE);
                }
            }
            else {
                if (PermissionHelper.isNotificationListenerEnabled()) {
                    phoneNotFinishedImage.setVisibility(View.VISIBLE);
                    phoneNotCard.setVisibility(View.GONE);
                }
            }

            if (PermissionHelper.canDrawOverlays()) {
                phoneWindowFinishedImage.setVisibility(View.VISIBLE);
                phoneWindowCard.setVisibility(View.GONE);
            }

            // Acts only while overlay is not yet granted. It opens the request screen, replaces
            // any running poller and polls at once and then every 500 ms. Example: permission
            // granted about 2 seconds later means roughly five checks before the task cancels
            // itself.
            phoneWindowCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (!PermissionHelper.canDrawOverlays()) {
                            PermissionHelper.requestOverlayPermission(activity);
                            settingsOpened = true;

                            if (timerTask != null) {
                                timerTask.cancel();
                            }

                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    pollWindowPermission();

                                }
                            };
                            timer.schedule(timerTask, 0, 500);
                        } } catch (Exception e) {
                        e.printStackTrace();
                    } } });
            // On Q and later it only requests the role, and the result comes back through
            // onActivityResult without polling. Below Q it opens the delayed tip and the app
            // settings and polls every 500 ms until the listener is enabled.
            phoneNotCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            requestCallScreeningRole();
                            }
                        else {
                            if (!PermissionHelper.isNotificationListenerEnabled()) {
                                PermissionHelper.openTipActivityDelayed(activity);
                                PermissionHelper.openAppSettings(activity);
                                if (timerTask != null) {
                                    timerTask.cancel();
                                }

                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        pollNotPhonePermission();
                                    }
                                };
                                timer.schedule(timerTask, 0, 500);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } } });
            // Acts only on ACTION_UP with repeat count 0, so one back press triggers once rather
            // than on key down and on each auto-repeat. It dismisses the dialog, starts the
            // decoded intent as a new task and returns true to consume the key. Other keys, or an
            // exception, return false for default handling.
            permissionDialog = new AlertDialog.Builder(activity).setView(view).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        try {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } }
                    return false; } }).create();

            // Outside taps are ignored, so only the close button or the back key leaves the
            // dialog.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();

            // Same dismiss-and-launch action as the dialog's back-key handler.
            dialogClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } } }); } catch (Exception e) {
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            }
            e.printStackTrace();
        } }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Sets the layout, then runs the start-up chores in order. View binding and listeners run in a
     * runnable posted to the decor view, so they execute on a later pass of the main thread's
     * queue after the layout is set.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_main);

        OneSignal.initWithContext(MainActivity.this);
        OneSignal.setAppId(oneSignalTag);
        InterstitialAds.loadAd(this);
        showRateDialogIfNeeded();
        // Launch counter: ask for a review on the 3rd and 6th launch, otherwise check for updates
        int countLaunch = CallPrefs.getIntPref(StringDecoder.decode(new byte[]{}, new byte[]{}), MainActivity.this);
        countLaunch++;
        CallPrefs.putStringPref(StringDecoder.decode(new byte[]{}, new byte[]{}), "" +countLaunch,MainActivity.this );
        // Example: a stored 2 becomes 3 and triggers a review; 4 becomes 5 and only checks for
        // updates. Past 6, no further review is ever requested.
        if(countLaunch == 3 || countLaunch ==6){
            requestReview();
        }
        else {
            checkForAppUpdate();
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // This header button shares the app: a send intent with a decoded type and two
                // text extras goes through a chooser, and any exception is silently dropped.
                searchButton = findViewById(R.id.ivHeaderSearch2);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String appPackageName = getPackageName();
                            Intent sendIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            sendIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            String msg = getString(R.string.sharet1);
                            sendIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + msg);
                            // The second share line is the sharet2 string formatted with this
                            // package name, after a newline.
                            msg = "\n" + getString(R.string.sharet2, appPackageName);
                            sendIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                            startActivity(Intent.createChooser(sendIntent, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        } catch (Exception ignore) {

                        }

                    }
                });


                titleText = (TextView) findViewById(R.id.title);

                mainViewPager = (CustomViewPager) findViewById(R.id.main_vp);


                themeListButton = (ImageView) findViewById(R.id.main_theme_list);
                settingButton = (ImageView) findViewById(R.id.main_setting);
                scratchButton = (ImageView) findViewById(R.id.main_scrach);
                registerButton = (ImageView) findViewById(R.id.main_rgstr);


                progressBar = (ProgressBar) findViewById(R.id.main_progress);


                titleText.setTypeface(FontLoader.loadTypeface(), Typeface.BOLD);

                Intent callIntent = getIntent();
                fromCallIntent = callIntent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                if (DebugLogger.debuggable) {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + fromCallIntent);
                }

                // When enabled, the active state is cleared; onKeyDown reads that state before
                // deciding to show the permission dialog.
                if (SettingsStore.isEnabled()) {
                    if (DebugLogger.debuggable) {
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    SettingsStore.setActive(false);
                }


                // Page order is home 0, search 1, record list 2, settings 3; the button listeners
                // below select these same indices.
                TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
                tabAdapter.addFragment(new HomeFragment(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                tabAdapter.addFragment(new SearchFragment(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                tabAdapter.addFragment(new RecordListFragment(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                tabAdapter.addFragment(new SettingFragment(), StringDecoder.decode(new byte[]{}, new byte[]{}));

                mainViewPager.setAdapter(tabAdapter);


                // Each listener selects its page and resets all four icons. Its own button gets a
                // resource id used only for the selected look and the others get the shared ids.
                // The theme button's selected id differs from the one the other listeners set, so
                // keep these literals aligned when changing icons.
                themeListButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainViewPager.setCurrentItem(0);
                        themeListButton.setImageResource(2131231369);
                        scratchButton.setImageResource(2131231351);
                        registerButton.setImageResource(2131230847);
                        settingButton.setImageResource(2131231357);

                    }
                });

                scratchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainViewPager.setCurrentItem(1);
                        scratchButton.setImageResource(2131231350);
                        settingButton.setImageResource(2131231357);
                        registerButton.setImageResource(2131230847);
                        themeListButton.setImageResource(2131231371);

                    }
                });

                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainViewPager.setCurrentItem(2);
                        registerButton.setImageResource(2131230848);
                        themeListButton.setImageResource(2131231371);
                        scratchButton.setImageResource(2131231351);
                        settingButton.setImageResource(2131231357);

                    }
                });


                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainViewPager.setCurrentItem(3);

                        scratchButton.setImageResource(2131231351);
                        themeListButton.setImageResource(2131231371);
                        registerButton.setImageResource(2131230847);
                        settingButton.setImageResource(2131231355);

                    }
                });


                // A missing network only produces a long toast; nothing else is blocked.
                boolean isnetConnected = NetworkUtils.isNetworkConnected(getApplicationContext());

                if (!isnetConnected) {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    /**
     * For request code 1 with non-null data, a short toast is shown first. The switch then handles
     * code 1 again: on RESULT_OK it dismisses the dialog only if overlay is also granted. Other
     * codes, including the update flow's 2, fall to default and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (data != null) {
            if (requestCode == 1) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                if (result != Activity.RESULT_OK) {
                    String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + result;
                }
            }
        }

        switch (requestCode) {
            case 1:
                try {
                    if (result == Activity.RESULT_OK) {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        if (PermissionHelper.canDrawOverlays() && permissionDialog != null) {
                            permissionDialog.dismiss();
                        }

                    } else {
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts Mobile Ads with an empty completion callback; any exception is printed so activity
     * creation continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the timer discards any pending permission poll, so no task touches views after
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each back press first increments the AppPrefs count that the rate prompt needs to reach 5.
     * If permissions are missing and SettingsStore is active, it clears the notified state and
     * reopens the permission dialog; otherwise it starts the decoded intent as a new task. Both
     * paths return true; only an exception reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPrefs.getInstance(getApplicationContext()).incrementCount();
        }


        if( keyCode == KeyEvent.KEYCODE_BACK){
            try{
                if(!PermissionHelper.hasAllPermissions(getApplicationContext()) && SettingsStore.isActive()){
                    SettingsStore.setNotified(false);
                    showPermissionDialog(MainActivity.this);
                    return true;
                }
                else {
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    startActivity(intent);
                    return true;
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }




    /**
     * Only delegates; without setIntent, getIntent keeps returning the first intent, so
     * fromCallIntent is not refreshed.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Checks for updates on every resume, on top of the check that initViews may already have
     * started.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForAppUpdate();
    }
}
