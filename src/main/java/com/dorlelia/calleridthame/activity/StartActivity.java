/*
 * Start screen that runs first-launch setup and then either shows a start card or moves on by
 * itself. With no saved token, the card and the privacy link appear. Tapping the card or pressing
 * back opens PermissionActivity on Android 6.0 and later. On older versions it opens MainActivity
 * with a boolean extra and saves a token instead. With a saved token, MainActivity opens after one
 * second. initData uses the views that initViews sets up, so initViews must run first. The
 * ReceiverRegistrar registered there is unregistered in onDestroy.
 */
package com.dorlelia.calleridthame.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.defaults.DefaultContacts;
import com.dorlelia.calleridthame.service.NLService;
import com.dorlelia.calleridthame.util.CountryCodeStore;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.ReceiverRegistrar;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;

public class StartActivity extends BaseActivity {

    private CardView startCard;
    private TextView privacyView;
    private ReceiverRegistrar consentHelper;

    private void initConsent() {
        // Registered in initViews and released only in onDestroy.
        consentHelper = new ReceiverRegistrar(this);
        consentHelper.setListener(new ReceiverRegistrar.CallStateListener() {
            @Override
            public void onPrimaryState() {
            }

            @Override
            public void onSecondaryState() {
            }
        });
        consentHelper.register();
    }

    // Switches the notification listener component off and on again.
    private void toggleNotificationService() {
        try {
            PackageManager packageManager = getPackageManager();
            // Disabling first and enabling second leaves the listener component enabled.
            // DONT_KILL_APP keeps the app process running across both changes, and any failure is
            // only logged.
            packageManager.setComponentEnabledSetting(new ComponentName(StartActivity.this, NLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(StartActivity.this, NLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initData() {
        super.initData();
        DefaultContacts.cleanup();
        // The toggle runs only on Android 5.0 and later, and only when the notification listener
        // is already enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionHelper.isNotificationListenerEnabled()) {
            toggleNotificationService();
        }
        // A stored 0 means no timestamp yet, so the first launch time is recorded once and then
        // kept.
        if (SettingsStore.getTimestamp() == 0L) {
            SettingsStore.setTimestamp(System.currentTimeMillis());
        }
        CountryCodeStore.ensureCountryStored();
        // A null token means the start card has not been passed yet. Returning here skips the
        // automatic move to MainActivity.
        if (SettingsStore.getToken() == null) {
            startCard.setVisibility(View.VISIBLE);
            privacyView.setVisibility(View.VISIBLE);
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        // After the 1000 ms delay, the isFinishing check skips the launch if the activity is
        // already closing, for example after back was pressed. Back has already navigated away in
        // that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_start);
        startCard = (CardView) findViewById(R.id.start_start);
        privacyView = (TextView) findViewById(R.id.start_privacy_policy);
        Typeface typeFace = FontLoader.loadTypeface();
        ((TextView) findViewById(R.id.start_name)).setTypeface(typeFace);
        TextView startButton = findViewById(R.id.fl_btn);
        startButton.setTypeface(typeFace);
        privacyView.setTypeface(typeFace);
        startCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, PermissionActivity comes next and no token is saved
                // here. Older versions go straight to MainActivity and save the app version name
                // as the token, so later launches skip the card.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(StartActivity.this, PermissionActivity.class));
                } else {
                    Intent mainActivity = new Intent(StartActivity.this, MainActivity.class);
                    mainActivity.putExtra(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}), true);
                    startActivity(mainActivity);
                    SettingsStore.setToken(SystemUtils.getVersionName(StartActivity.this));
                }
                // Finishing in both branches removes the start screen from the back stack.
                finish();
            }
        });
        initConsent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister errors are caught and logged, so they do not interrupt teardown.
        try {
            if (consentHelper != null) {
                consentHelper.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key keeps the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back repeats the start card's navigation, including saving the token on older versions,
        // and returns true so the default back action does not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(new Intent(StartActivity.this, PermissionActivity.class));
        } else {
            Intent mainActivity = new Intent(StartActivity.this, MainActivity.class);
            mainActivity.putExtra(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), true);
            startActivity(mainActivity);
            SettingsStore.setToken(SystemUtils.getVersionName(this));
        }
        finish();
        return true;
    }
}
