package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RemoveContactActivity;
import com.dorlelia.calleridthame.activity.SelectContactActivity;
import com.dorlelia.calleridthame.contacts.sync.ContactSyncCallback;
import com.dorlelia.calleridthame.contacts.sync.ContactSyncTask;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** A theme for chosen contacts (from a theme's "select contact"), and removing it (settings, "contacts"). */
@RunWith(RobolectricTestRunner.class)
public class ContactThemesJobTest {

    /** The phone's contacts: the contacts provider's phone rows, under the provider's own column names. */
    public static class Contacts extends AppFlow.RowsProvider {
        static Uri queried;
        static Cursor given;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queried = uri;
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.RAW_CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{1, "Alice", "+1 555 0101"});
            given = cursor;
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppFlow.freshProcess();
        Contacts.queried = null;
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    @Test
    public void chooseContactsForThemeQueriesPhoneContactsButHiddenColumnNamesStopTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(""); // the contacts permission (hidden name)
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e.getCause()));
        try {
            SelectContactActivity select = openSelectContact();
            settle(() -> crash.get() != null);
            assertEquals(Phone.CONTENT_URI, Contacts.queried);
            // ContactQuery looks its columns up by hidden "" names: index -1, and the query task dies
            assertTrue(crash.get() instanceof CursorIndexOutOfBoundsException);
            RecyclerView list = select.findViewById(R.id.recyclerView);
            assertEquals(0, list.getAdapter().getItemCount());
            // with no contacts listed, save does nothing: no toast, the screen stays
            int toasts = ShadowToast.shownToastCount();
            select.findViewById(R.id.fl_setting).performClick();
            settle(() -> false);
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertFalse(select.isFinishing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void permissionCardAsksForAHiddenPermissionNameThatAndroidXRefuses() throws Exception {
        SelectContactActivity select = openSelectContact();
        View card = select.findViewById(R.id.contacts_permission_click);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.contacts_permission_text).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.fl_setting).getVisibility());

        // requestContactPermissions asks for the hidden "" name: ActivityCompat throws, the app would crash
        card.performClick();
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> AppFlow.idle(0));
        assertTrue(refused.getMessage().contains("must not contain null or empty values"));
        assertNull(Contacts.queried);

        // granted meanwhile (in the system settings), the card's click reaches the callback and the list loads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        card.performClick();
        settle(() -> Contacts.queried != null);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.fl_setting).getVisibility());
        assertEquals(Phone.CONTENT_URI, Contacts.queried);
    }

    @Test
    public void removeContactsThemeListsThemBroadcastsButHiddenWhereClauseKeepsThem() throws Exception {
        MainActivity main = AppFlow.openMain();
        settle(() -> main.findViewById(R.id.item_home_click) != null);
        // the search tab brings up the history page, whose RecordDb takes the shared database to version 1
        main.findViewById(R.id.main_scrach).performClick();
        main.findViewById(R.id.main_theme_list).performClick();
        main.findViewById(R.id.item_home_click).performClick();
        Activity results = AppFlow.follow(main);
        settle(() -> false); // ResultsActivity's EntryDao takes it back to version 2, dropping every table
        // what SelectContactActivity's save does with the chosen contacts (its list cannot load, see above)
        HomeInfo theme = (HomeInfo) results.getIntent().getSerializableExtra("");
        assertTrue(save(theme, contact(7, "Alice", "A", true), contact(8, "Bob", "B", false)));
        results.finish();

        main.findViewById(R.id.main_setting).performClick();
        TextView contacts = main.findViewById(R.id.fragment_setting_contacts);
        settle(() -> contacts.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        contacts.performClick();
        RemoveContactActivity remove = (RemoveContactActivity) AppFlow.follow(main);
        RecyclerView list = remove.findViewById(R.id.recyclerView);
        settle(() -> list.getAdapter().getItemCount() > 0);

        // only the chosen contact has the theme: its name and section letter; the default theme's name is hidden ""
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_theme).getVisibility());
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_letter)).getText().toString());
        CheckBox check = row.findViewById(R.id.iv_checkbox);
        assertEquals(View.INVISIBLE, check.getVisibility());

        // edit mode shows the check boxes; a selection enables delete
        remove.findViewById(R.id.tv_edit).performClick();
        AppFlow.idle(0);
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_checkbox).getVisibility());
        View delete = remove.findViewById(R.id.fl_setting);
        assertFalse(delete.isEnabled());
        row.findViewById(R.id.fl_item).performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.iv_checkbox)).isChecked());
        assertTrue(delete.isEnabled());

        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(remove).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(Constants.primaryName));
        delete.performClick();
        settle(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        // SettingFragment listens under the same action: its contacts entry stays, as the theme is still there
        settle(() -> false);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        // HomeDb.deleteByIds builds its where-clause from hidden "" names: the delete fails and the list reloads unchanged
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, HomeDb.getInstance().listEntries().size());
    }

    @Test
    public void cancellingEditUnchecksASelectionScrolledOutOfSight() throws Exception {
        ContactItem[] many = new ContactItem[30];
        for (int i = 0; i < many.length; i++) {
            many[i] = contact(i, "Name" + i, "N", true);
        }
        assertTrue(save(theme("/themes/first.jpg", "First"), many));
        RemoveContactActivity remove = Robolectric.buildActivity(RemoveContactActivity.class).setup().get();
        RecyclerView list = remove.findViewById(R.id.recyclerView);
        settle(() -> list.getChildCount() > 0);
        View edit = remove.findViewById(R.id.tv_edit);
        edit.performClick();
        AppFlow.idle(0);
        list.getChildAt(0).findViewById(R.id.fl_item).performClick();
        list.scrollToPosition(many.length - 1);
        AppFlow.idle(0);
        // selection off while the first row is out of sight, on again, and back to the top
        edit.performClick();
        AppFlow.idle(0);
        edit.performClick();
        list.scrollToPosition(0);
        AppFlow.idle(0);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(((CheckBox) first.findViewById(R.id.iv_checkbox)).isChecked());
        // a tap now selects it, as the delete button shows
        first.findViewById(R.id.fl_item).performClick();
        assertTrue(remove.findViewById(R.id.fl_setting).isEnabled());
    }

    @Test
    public void savingContactsForASecondThemeIsDroppedButReportedAsDone() throws Exception {
        assertTrue(save(theme("/themes/first.jpg", "First"), contact(7, "Alice", "A", true)));
        // HomeDb.replaceByKey first deletes by a hidden "" where-clause: once the table exists that throws
        assertTrue(save(theme("/themes/second.jpg", "Second"), contact(8, "Bob", "B", true)));
        List<ContactItem> stored = HomeDb.getInstance().listEntries();
        assertEquals(1, stored.size());
        assertEquals("First", stored.get(0).getThemtname());
    }

    private static SelectContactActivity openSelectContact() throws Exception {
        MainActivity main = AppFlow.openMain();
        settle(() -> main.findViewById(R.id.item_home_click) != null);
        main.findViewById(R.id.item_home_click).performClick();
        Activity results = AppFlow.follow(main);
        results.findViewById(R.id.fl_select_contact).performClick();
        SelectContactActivity select = (SelectContactActivity) AppFlow.follow(results);
        AppFlow.idle(0);
        return select;
    }

    private static HomeInfo theme(String path, String name) {
        HomeInfo theme = new HomeInfo();
        theme.setPath(path);
        theme.setName(name);
        theme.setType(6);
        return theme;
    }

    private static ContactItem contact(int id, String name, String letter, boolean chosen) {
        ContactItem item = new ContactItem();
        item.setId(id);
        item.setName(name);
        item.setNumber("+1555010" + id);
        item.setSortLetters(letter);
        item.isselect = chosen;
        return item;
    }

    /** SelectContactActivity's save step (ContactSyncTask); true when it reports success. */
    private static boolean save(HomeInfo theme, ContactItem... items) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        ContactSyncTask.saveContacts(theme, new ArrayList<>(List.of(items)), new ContactSyncCallback() {
            @Override
            public void onResult(boolean success) {
                done.set(success);
            }
        });
        settle(() -> done.get() != null);
        return done.get();
    }

    /** Runs the main looper while background tasks finish, until the condition holds (about 3 s at most). */
    private static void settle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 40 && !until.getAsBoolean(); i++) {
            AppFlow.idle(50);
            Thread.sleep(20);
        }
    }
}
