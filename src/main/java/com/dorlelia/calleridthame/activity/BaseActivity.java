/*
 * Gives every screen that extends it one fixed start-up sequence in onCreate: Firebase
 * initialisation, a locale call, immersive full-screen mode, then the subclass hooks initViews,
 * afterInit and initData in that order. A right-to-left layout is applied between initViews and
 * afterInit when SystemUtils.isValidRegion reports true, and the result is kept in isRtl for
 * subclasses.
 */
package com.dorlelia.calleridthame.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dorlelia.calleridthame.util.WindowFullScreen;
import com.google.firebase.FirebaseApp;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isRtl;
    /**
     * Despite the name, nothing is displayed: the string goes to SystemUtils.setLocale.
     */
    public void showMessage(String message) {
        SystemUtils.setLocale(this,message);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        FirebaseApp.initializeApp(this);
        showMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        WindowFullScreen.enableImmersiveMode(this);
        // Must run before initData so that subclasses can bind data into views that already exist.
        initViews();
        isRtl = SystemUtils.isValidRegion(this);
        if (isRtl) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        afterInit();
        initData();
    }

    public void afterInit(){}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initData(){
    }

    public abstract void initViews();
}
