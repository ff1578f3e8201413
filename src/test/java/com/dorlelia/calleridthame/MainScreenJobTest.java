/*
 * Drives MainActivity from a fresh process through its bottom tab bar, the share and rate actions,
 * the back key, the permission dialog and the settings tab. It asserts the intents started, the
 * toasts shown and the SettingsStore values written. Several checks pin down how values stored
 * under one shared hidden key read back. A write made by one settings row can therefore show up in
 * another. openSettings opens the main screen and switches to the settings page, and waitFor polls
 * for work the app finishes asynchronously.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RemoveContactActivity;
import com.dorlelia.calleridthame.activity.TipActivity;
import com.dorlelia.calleridthame.contacts.sync.ContactSyncTask;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The main screen and the settings tab, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void newProcess() throws Exception {
        AppFlow.freshProcess();
    }

    @Test
    public void bottomButtonsShowTheirPageAndSetTabIcons() {
        MainActivity main = AppFlow.openMain();
        ViewPager pager = main.findViewById(R.id.main_vp);
        // buttons and pages run in parallel: settings goes to page 3, search to 1, history to 2
        // and theme to 0. The loop ends on the theme tab, so the swipe below starts from page 0.
        int[] buttons = {R.id.main_setting, R.id.main_scrach, R.id.main_rgstr, R.id.main_theme_list};
        int[] pages = {3, 1, 2, 0};
        // icons of theme, search, history, settings after each button
        int[][] icons = {
                {R.drawable.tab_theme_unselected, R.drawable.tab_search_unselected, R.drawable.tab_history_unselected, R.drawable.tab_setting_selected},
                {R.drawable.tab_theme_unselected, R.drawable.tab_search_selected, R.drawable.tab_history_unselected, R.drawable.tab_setting_unselected},
                {R.drawable.tab_theme_unselected, R.drawable.tab_search_unselected, R.drawable.tab_history_selected, R.drawable.tab_setting_unselected},
                {R.drawable.tab_theme_selected, R.drawable.tab_search_unselected, R.drawable.tab_history_unselected, R.drawable.tab_setting_unselected}};
        // Row i of icons gives the expected drawable of each tab, in the order of tabs, after
        // button i is clicked. Each row has exactly one selected icon, at the tab whose page is
        // shown.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Lets the click's page change settle before getCurrentItem is read.
            AppFlow.idle(0);
            assertEquals(pages[i], pager.getCurrentItem());
            int[] tabs = {R.id.main_theme_list, R.id.main_scrach, R.id.main_rgstr, R.id.main_setting};
            for (int t = 0; t < tabs.length; t++) {
                ImageView tab = main.findViewById(tabs[t]);
                // getCreatedFromResId gives the resource the tab's drawable was loaded from, so
                // selected and unselected icons are told apart by resource id.
                assertEquals(icons[i][t], shadowOf(tab.getDrawable()).getCreatedFromResId());
            }
        }
        // a swipe to the left does not leave the page the icons show
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves step x down by 28 px each, from 300 to 20, at 10 ms intervals up to 100
            // ms. The UP at 120 ms ends at the same x of 20.
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 300 - step * 28, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 20, 100, 0));
        // A full second of idle time lets any settling scroll finish before the page is read.
        AppFlow.idle(1000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shareButtonSendsChooserAndNoNetworkToastShows() {
        MainActivity main = AppFlow.openMain();
        // the connectivity service's name is hidden: getSystemService("") is null, so there is never a network
        assertEquals(main.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        // This header button shares the app, as the chooser it starts shows.
        main.findViewById(R.id.ivHeaderSearch2).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // both texts go under the same hidden extra key: the second (the store link) stays
        assertEquals("\n" + main.getString(R.string.sharet2, main.getPackageName()), send.getStringExtra(""));
    }

    @Test
    public void backAndSecondOpeningReadTheLaunchCounterStoredUnderTheSameHiddenKey() {
        MainActivity main = AppFlow.openMain();
        // AppPrefs, the rate dialog's counters and CallPrefs' launch counter share the prefs file "" and key "";
        // the launch counter is a String, the back counter reads an int: back never reaches the dialogs or home
        assertThrows(ClassCastException.class,
                () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A second MainActivity built from the same intent fails during setup, so the launch
        // counter is also read when the screen is created.
        assertThrows(ClassCastException.class,
                () -> Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup());
    }

    @Test
    public void permissionDialogOverlayCardOpensSettingsWithTipAndPollsUntilGranted() throws Exception {
        MainActivity main = AppFlow.openMain();
        // back, which opens it, throws (see above): the dialog is opened as back would
        main.showPermissionDialog(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View windowCard = dialog.findViewById(R.id.permission_phone_window_click);
        View windowDone = dialog.findViewById(R.id.permission_phone_window_finished);
        // The overlay card starts a settings screen whose data is just the package name as a Uri.
        windowCard.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(main.getPackageName()), settings.getData());
        // Idling 300 ms lets the tip start. AppFlow.follow(main) is expected to yield a
        // TipActivity, as the cast shows.
        AppFlow.idle(300);
        TipActivity tip = (TipActivity) AppFlow.follow(main);
        assertEquals(main.getString(R.string.perimission_enable), ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        tip.findViewById(R.id.iv_close).performClick();
        assertTrue(tip.isFinishing());
        // Rebuilt from the same intent so the tip_view click can be checked on an instance that is
        // not already finishing.
        TipActivity again = Robolectric.buildActivity(TipActivity.class, tip.getIntent()).setup().get();
        again.findViewById(R.id.tip_view).performClick();
        assertTrue(again.isFinishing());

        // Overlay permission is granted only after the dialog is open, so the dialog must notice
        // it by polling. waitFor idles until the done mark shows.
        ShadowSettings.setCanDrawOverlays(true);
        waitFor(() -> windowDone.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, windowCard.getVisibility());
        // the role's service name is hidden: it is never held, the card stays and the dialog stays open
        assertTrue(dialog.isShowing());
        // The not-click row starts no activity here.
        dialog.findViewById(R.id.permission_phone_not_click).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.findViewById(R.id.dialog_permission_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog starts an activity that carries the hidden category "".
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(""));
    }

    @Test
    public void settingsSwitchAndAutoDownloadRowChangeSettingsStore() {
        MainActivity main = openSettings();
        Switch callShow = main.findViewById(R.id.fragment_setting_callshow_switch);
        // every setting key is a hidden "": the slot holds the first-run timestamp, which reads as false
        assertFalse(callShow.isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_setting_flash_switch).getVisibility());
        // The row click flips the switch, and SettingsStore.isRingtoneOn follows it. The caller
        // row at full alpha 1.0 shows it is enabled with call show on.
        main.findViewById(R.id.fragment_setting_callshow_click).performClick();
        assertTrue(callShow.isChecked());
        assertTrue(SettingsStore.isRingtoneOn());
        assertEquals(1.0f, main.findViewById(R.id.fragment_setting_caller_click).getAlpha(), 0f);

        TextView status = main.findViewById(R.id.tv_status);
        // The row sets the status to always and stores isShowDialog as false. Because every key
        // shares one slot, the same write reads back as call show off.
        main.findViewById(R.id.fl_auto_download_wifi).performClick();
        assertEquals(main.getString(R.string.always), status.getText().toString());
        assertFalse(SettingsStore.isShowDialog());
        // the same slot: call show is off again in SettingsStore
        assertFalse(SettingsStore.isRingtoneOn());
    }

    @Test
    public void flashSwitchShowsWithAFlashAndStoresWhenTheCameraIsAllowed() {
        // The flash switch shows only with both the flash feature and the granted permission.
        // Without them it is GONE, as in the test above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        MainActivity main = openSettings();
        Switch flash = main.findViewById(R.id.fragment_setting_flash_switch);
        assertEquals(View.VISIBLE, flash.getVisibility());
        main.findViewById(R.id.fragment_setting_flash_click).performClick();
        assertTrue(flash.isChecked());
        // The flash row's write lands in the shared slot, so isFirstRun reads it as true.
        assertTrue(SettingsStore.isFirstRun());
    }

    @Test
    public void contactsRowShowsOnceAContactHasAThemeAndOpensRemoveContacts() throws Exception {
        MainActivity main = openSettings();
        View contacts = main.findViewById(R.id.fragment_setting_contacts);
        // With no contact theme saved yet, the row must end up hidden; waitFor covers an
        // asynchronous check.
        waitFor(() -> contacts.getVisibility() == View.GONE);

        // a theme saved for a contact, then the broadcast SelectContactActivity sends after saving
        HomeInfo theme = new HomeInfo();
        theme.setPath("theme.mp4");
        ContactItem contact = new ContactItem();
        contact.setNumber("5550100");
        contact.isselect = true;
        ArrayList<ContactItem> chosen = new ArrayList<>();
        chosen.add(contact);
        boolean[] saved = {false};
        // The callback only sets a flag, and waitFor polls it, because saving finishes
        // asynchronously.
        ContactSyncTask.saveContacts(theme, chosen, success -> saved[0] = true);
        waitFor(() -> saved[0]);
        // The settings page re-checks contacts on this local broadcast, after which the row shows.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constants.primaryName).putExtra("", ""));
        waitFor(() -> contacts.getVisibility() == View.VISIBLE);

        contacts.performClick();
        assertEquals(RemoveContactActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShareAndRateUsOpenChooserAndStorePage() {
        MainActivity main = openSettings();
        main.findViewById(R.id.fragment_setting_shera).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.fragment_setting_rate_us).performClick();
        // MainActivity.openStorePage: the store URL's prefix is hidden, the package name stays
        assertEquals(Uri.parse(main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
    }

    private static MainActivity openSettings() {
        MainActivity main = AppFlow.openMain();
        main.findViewById(R.id.main_setting).performClick();
        AppFlow.idle(0);
        return main;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times. Each pass idles 50 ms of looper time and sleeps 20 ms so
        // background threads can progress, about 2 s of real time at most.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppFlow.idle(50);
            Thread.sleep(20);
        }
        // The final check fails the test when the loop ran out without the condition holding.
        assertTrue(condition.getAsBoolean());
    }
}
