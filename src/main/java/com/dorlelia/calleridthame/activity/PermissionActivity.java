/*
 * Runs the core permission request as soon as data is initialised and opens MainActivity whether
 * the permissions are granted or permanently refused; it has no views of its own.
 */
package com.dorlelia.calleridthame.activity;

import android.content.Intent;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;

/**
 * Asks the runtime permissions (Android 6 and later), then goes on to the main screen
 * as StartActivity does on older Android.
 */
public class PermissionActivity extends BaseActivity {

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        super.initData();
        PermissionHelper.requestCorePermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openMain();
            }

            @Override
            public void onPermanentlyDenied() {
                openMain();
            }
        });
    }

    private void openMain() {
        Intent mainActivity = new Intent(PermissionActivity.this, MainActivity.class);
        // MainActivity is started with a boolean true extra under the key StringDecoder.decode
        // gives.
        mainActivity.putExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}), true);
        startActivity(mainActivity);
        // The version name is stored through SettingsStore.setToken, and finish removes this
        // screen so Back from the main screen does not return here.
        SettingsStore.setToken(SystemUtils.getVersionName(this));
        finish();
    }
}
