/*
 * Builds the settings screen, whose rows toggle stored preferences, share the app, open the store
 * page or contact removal, and react to local broadcasts. onAttach must run first, because it
 * stores the MainActivity used for the locale, the receiver registration and several click
 * actions. The view is inflated once and cached in rootView. bindViews looks up the rows, applies
 * the shared typeface, sends every row's clicks to onClick and registers the receiver. initState
 * then syncs the switches from SettingsStore and asks ContactSync whether the contacts row should
 * show.
 */
package com.dorlelia.calleridthame.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RemoveContactActivity;
import com.dorlelia.calleridthame.loader.ContactsCallback;
import com.dorlelia.calleridthame.loader.ContactSync;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.store.ContactStore;
import com.dorlelia.calleridthame.store.StoreCallback;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SettingsStore;
import com.dorlelia.calleridthame.util.SystemUtils;
import com.dorlelia.calleridthame.receiver.LocalBroadcastReceiver;

import java.util.ArrayList;

public class SettingFragment extends Fragment  implements View.OnClickListener ,
        LocalBroadcastReceiver.IntentListener{

    private View rootView;
    private MainActivity mainActivity;
    /**
     * These switches only mirror stored flags and are set from code; taps land on the surrounding
     * FrameLayouts, not on the switches.
     */
    private Switch callShowSwitch, flashSwitch,callerSwitch,dialogSwitch;
    private TextView shareText,rateUsText,contactsText, autoDownloadWifiText, statusText;
    private FrameLayout callerLayout,dialogLayout, autoDownloadWifiLayout;

    /**
     * Created and registered in bindViews and unregistered in onDestroy; it stays null until the
     * view is first built.
     */
    private LocalBroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call after attach builds the view; setLocale runs before inflation so the
        // inflated text follows the locale taken from SettingsStore.
        if (rootView == null) {
            SystemUtils.setLocale(mainActivity, SettingsStore.getDefaultName(mainActivity));
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            bindViews();
            initState();
        }
        return rootView;
    }

    /**
     * Needs bindViews to have run first, since each step writes to views it looked up.
     */
    private void initState() {
        refreshSwitches();
        checkOverlayState();
        updateContactsVisibility();
    }


    private void updateContactsVisibility() {
        // The callback shows the contacts row for a non-empty list and hides it for null or empty,
        // so the entry to RemoveContactActivity appears only when ContactSync returns contacts.
        ContactSync.fetch(new ContactsCallback() {
            @Override
            public void onContactsLoaded(ArrayList<ContactItem> items) {
                if (items != null && items.size() > 0)
                    contactsText.setVisibility(View.VISIBLE);
                else
                    contactsText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The call-show flag both checks its switch and, through setCallerItemsEnabled, enables or
     * dims the two dependent rows.
     */
    private void refreshSwitches() {
        boolean enable = SettingsStore.isRingtoneOn();
        callShowSwitch.setChecked(enable);
        setCallerItemsEnabled(enable);

        // The flash switch is hidden below API 21 and when SystemUtils.hasSystemFeature returns
        // false; otherwise it takes its stored flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            flashSwitch.setVisibility(View.GONE);
        } else {
            boolean hasFlash = SystemUtils.hasSystemFeature();

            if (!hasFlash) {
                flashSwitch.setVisibility(View.GONE);
            } else {
                flashSwitch.setChecked(SettingsStore.isFirstRun());
            }
        }

        callerSwitch.setChecked(SettingsStore.isVibrate());
    }


    private void checkOverlayState() {
        ContactStore.loadSelf(new StoreCallback() {
            @Override
            public void onDone(boolean success, HomeInfo result) {

            }
        });
    }

    private void bindViews() {
        shareText = rootView.findViewById(R.id.fragment_setting_shera);
        TextView headerText = rootView.findViewById(R.id.fragment_setting_text);

        FrameLayout callShowLayout = rootView.findViewById(R.id.fragment_setting_callshow_click);
        TextView callShowText = rootView.findViewById(R.id.fragment_setting_callshow_tv);
        callShowSwitch = rootView.findViewById(R.id.fragment_setting_callshow_switch);

        FrameLayout flashLayout = rootView.findViewById(R.id.fragment_setting_flash_click);
        TextView flashText = rootView.findViewById(R.id.fragment_setting_flash_tv);
        flashSwitch = rootView.findViewById(R.id.fragment_setting_flash_switch);


        callerLayout = rootView.findViewById(R.id.fragment_setting_caller_click);
        TextView callerText = rootView.findViewById(R.id.fragment_setting_caller_tv);
        callerSwitch = rootView.findViewById(R.id.fragment_setting_caller_switch);

        dialogLayout = rootView.findViewById(R.id.fragment_setting_dialog_click);
        TextView dialogText = rootView.findViewById(R.id.fragment_setting_dialog_tv);
        dialogSwitch = rootView.findViewById(R.id.fragment_setting_dialog_switch);

        contactsText = rootView.findViewById(R.id.fragment_setting_contacts);
        rateUsText = rootView.findViewById(R.id.fragment_setting_rate_us);

        autoDownloadWifiLayout = rootView.findViewById(R.id.fl_auto_download_wifi);
        autoDownloadWifiText = rootView.findViewById(R.id.tv_auto_download_wifi);
        statusText = rootView.findViewById(R.id.tv_status);
        // The status label reads wifi_only when the flag is true and always otherwise;
        // setUserVisibleHint and the auto-download click apply the same rule later.
        if(SettingsStore.isShowDialog())
            statusText.setText(getString(R.string.wifi_only));
        else
            statusText.setText(getString(R.string.always));

        // One typeface from FontLoader goes on every label; only the header gets it in bold.
        Typeface iconFont = FontLoader.loadTypeface();

        headerText.setTypeface(iconFont, Typeface.BOLD);
        shareText.setTypeface(iconFont);
        callShowText.setTypeface(iconFont);
        flashText.setTypeface(iconFont);
        callerText.setTypeface(iconFont);
        dialogText.setTypeface(iconFont);
        contactsText.setTypeface(iconFont);
        rateUsText.setTypeface(iconFont);
        autoDownloadWifiText.setTypeface(iconFont);
        statusText.setTypeface(iconFont);

        // All rows share this fragment as their listener, and onClick picks the action by view id.
        callShowLayout.setOnClickListener(this);
        flashLayout.setOnClickListener(this);
        callerLayout.setOnClickListener(this);
        dialogLayout.setOnClickListener(this);
        contactsText.setOnClickListener(this);
        rateUsText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        autoDownloadWifiLayout.setOnClickListener(this);

        // Both action filters feed the same receiver, and onIntentReceived tells broadcasts apart
        // by a string extra. This runs only when rootView is built, so registration happens once
        // per fragment instance.
        receiver=new LocalBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(receiver, new IntentFilter(Constants.secondaryName));
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(receiver, new IntentFilter(Constants.primaryName));
    }

    /**
     * Disabling makes the caller and dialog rows unclickable and draws them at 30% opacity, while
     * enabling restores full opacity. Their switches keep their checked state either way.
     */
    private void setCallerItemsEnabled(boolean enable) {
        callerLayout.setClickable(enable);
        dialogLayout.setClickable(enable);

        if (enable) {
            callerLayout.setAlpha(1.0f);
            dialogLayout.setAlpha(1.0f);
        } else {
            callerLayout.setAlpha(0.3f);
            dialogLayout.setAlpha(0.3f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before its view was ever created, when
        // bindViews never registered the receiver.
        if (receiver != null)
            LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            if(rootView!=null)
            {
                // rootView is reused by the next onCreateView, so it is detached from its old
                // parent here; adding a view that still has a parent throws IllegalStateException.
                ViewGroup parent = (ViewGroup)rootView.getParent();
                if(parent!=null)
                    parent.removeView(rootView);
            }
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while statusText is still null; the catch
        // absorbs that NullPointerException, and bindViews sets the label later.
        if (isVisibleToUser){
            try {
                if(SettingsStore.isShowDialog())
                    statusText.setText(getString(R.string.wifi_only));
                else
                    statusText.setText(getString(R.string.always));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume rather than in refreshSwitches, so the switch shows the stored flag
        // each time the fragment comes back, including changes made while it was paused.
        dialogSwitch.setChecked(SettingsStore.isAutoStart());
    }

    @Override
    public void onClick(View view) {
        // Each toggle decides from the stored flag rather than from the switch's checked state,
        // then writes the switch and the store together.
        switch (view.getId()) {
            case R.id.fragment_setting_shera:
                // Any failure while building or launching the share chooser is swallowed, leaving
                // the tap with no visible effect.
                try {
                    // The package name is formatted into the second share text through the sharet2
                    // resource.
                    String appPackageName = getContext().getPackageName();
                    Intent sharingIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    sharingIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + getString(R.string.sharet1));
                    sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), "\n" + getString(R.string.sharet2, appPackageName));
                    startActivity(Intent.createChooser(sharingIntent, StringDecoder.decode(new byte[]{}, new byte[]{})));
                } catch (Exception ignored) {
                }
                break;
            case R.id.fragment_setting_callshow_click:
                // Turning this off also disables the caller and dialog rows, and turning it on
                // enables them again.
                if (SettingsStore.isRingtoneOn()) {
                    callShowSwitch.setChecked(false);
                    SettingsStore.setEnabled(false);
                    setCallerItemsEnabled(false);
                } else {
                    callShowSwitch.setChecked(true);
                    SettingsStore.setEnabled(true);
                    setCallerItemsEnabled(true);
                }
                break;
            case R.id.fragment_setting_flash_click:
                if (SettingsStore.isFirstRun()) {
                    flashSwitch.setChecked(false);
                    SettingsStore.setShowDialog(false);
                } else {
                    // With camera permission already held, the flag is written at once. Otherwise
                    // the switch is checked ahead of the answer while core permissions are
                    // requested, and the flag is stored only from onGranted.
                    if(PermissionHelper.hasCameraPermission(mainActivity)){
                        flashSwitch.setChecked(true);
                        SettingsStore.setShowDialog(true);

                    }else{
                        flashSwitch.setChecked(true);
                        PermissionHelper.requestCorePermissions(
                                mainActivity,
                                new PermissionHelper.PermissionCallback() {

                                    @Override
                                    public void onGranted() {
                                        flashSwitch.setChecked(true);
                                        SettingsStore.setShowDialog(true);
                                        if(DebugLogger.debuggable){
                                            DebugLogger
                                                    .log(StringDecoder.decode(new byte[] {}  , new byte[]{}),
                                                            StringDecoder.decode(new byte[] {}  , new byte[]{}));
                                        }
                                    }

                                    @Override
                                    public void onPermanentlyDenied() {
                                        if(DebugLogger.debuggable){
                                            DebugLogger
                                                    .log(StringDecoder.decode(new byte[] {}  , new byte[]{}),
                                                            StringDecoder.decode(new byte[] {}  , new byte[]{}));
                                        }
                                        // A permanent denial unchecks the switch again; nothing
                                        // was stored, so the stored flag keeps its previous value.
                                        flashSwitch.setChecked(false);
                                    }
                                }
                        );
                    }
                }
                break;
            case R.id.fragment_setting_caller_click:
                if (SettingsStore.isVibrate()) {
                    callerSwitch.setChecked(false);
                    SettingsStore.setRingtoneOn(false);
                } else {
                    callerSwitch.setChecked(true);
                    SettingsStore.setRingtoneOn(true);
                }
                break;
            case R.id.fragment_setting_dialog_click:
                if (SettingsStore.isAutoStart()) {
                    dialogSwitch.setChecked(false);
                    SettingsStore.setAutoStart(false);
                } else {
                    dialogSwitch.setChecked(true);
                    SettingsStore.setAutoStart(true);
                }
                break;
            case R.id.fragment_setting_rate_us:
                mainActivity.openStorePage(
                        mainActivity
                );
                break;
            case R.id.fragment_setting_contacts:
                Intent radioButtonIntent = new Intent(mainActivity, RemoveContactActivity.class);
                startActivity(radioButtonIntent);
                // The fade pair is applied right after startActivity so it governs this launch's
                // transition.
                mainActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            // The label moves to the other choice based on isShowDialog, and the matching boolean
            // goes to SettingsStore.setVibrate.
            case R.id.fl_auto_download_wifi:{
                if(SettingsStore.isShowDialog()) {
                    statusText.setText(getString(R.string.always));
                    SettingsStore.setVibrate(false);
                }else{
                    statusText.setText(getString(R.string.wifi_only));
                    SettingsStore.setVibrate(true);
                }
                break;
            }
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // A null intent, or one whose string extra differs from the fixed value, takes the else
        // branch; only a match runs the contacts check again.
        if(null!=intent&&StringDecoder.decode(new byte[] {}    , new byte[]{}).equals(intent.getStringExtra(StringDecoder.decode(new byte[] {}   , new byte[]{}))))
            updateContactsVisibility();
        else
            checkOverlayState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity. This reference
        // must be set before onCreateView, which uses it for the locale and the receiver
        // registration.
        mainActivity = (MainActivity) context;

    }

}
