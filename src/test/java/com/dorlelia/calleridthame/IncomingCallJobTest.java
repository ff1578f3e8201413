/*
 * Checks how the app reacts to calls as the system reports them. The cases are phone-state
 * broadcasts to its manifest receiver, NLService's reading of call notifications, contact-name
 * lookups, the after-call record's parcel round trip, and ScreeningService's answer and cached
 * number. There is no shared setup: each test builds only the services, providers and permissions
 * it needs. posted builds a StatusBarNotification with the package, category and title under test.
 */
package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.dorlelia.calleridthame.contacts.CallerInfo;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.service.NLService;
import com.dorlelia.calleridthame.service.ScreeningService;
import com.dorlelia.calleridthame.util.ContactLookup;
import com.dorlelia.calleridthame.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;

/** Incoming calls from the system's side: phone-state broadcasts, call screening, the call notification. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobTest {

    @Test
    public void phoneStateBroadcastsStartNoCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The three states are sent in the order of a whole call (ringing, off-hook, idle), each
        // carrying the same number.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            Intent broadcast = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "01001234567");
            // Confirms the manifest declares a receiver for this action, so the empty results
            // below do not come from the broadcast going nowhere.
            assertTrue(shadowOf(app).hasReceiverForIntent(broadcast));
            app.sendBroadcast(broadcast);
            // Idling lets the receiver's work on the main looper run before the next state is
            // sent.
            AppFlow.idle(100);
        }
        // PhoneStateReceiver reads the state and the number under the hidden key "" (null), and on Android 10+
        // takes the screened number only when RoleManager (getSystemService(""), null) says the role is held
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callNotificationNumberIsHandedOnByRequestNumber() {
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        // Only the dialer's call-category notification yields a number. The later chat
        // notification has no category and does not replace it.
        listener.onNotificationPosted(posted("com.android.dialer", Notification.CATEGORY_CALL, "+20 100 123 4567"));
        listener.onNotificationPosted(posted("com.example.chat", null, "+1 555 0100"));
        String[] handed = new String[1];
        NLService.requestNumber(number -> handed[0] = number);
        // Spaces are stripped and the plus kept, so "+20 100 123 4567" becomes "+201001234567".
        // The callback has run by the time requestNumber returns.
        assertEquals("+201001234567", handed[0]);
    }

    @Test
    public void nameOnlyCallNotificationIsLookedUpInContactsNeverGivingThePreviousCaller() {
        // Reuses the contacts provider from ContactThemesJobTest, whose static fields record the
        // last queried URI and the cursor it returned.
        Robolectric.buildContentProvider(ContactThemesJobTest.Contacts.class).create(ContactsContract.AUTHORITY);
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        listener.onNotificationPosted(posted("com.android.dialer", Notification.CATEGORY_CALL, "+962 79 900 0111"));
        // A title that is a name rather than digits sends NLService to the contacts table instead
        // of taking it as a number.
        listener.onNotificationPosted(posted("com.android.dialer", Notification.CATEGORY_CALL, "Lina Haddad"));
        assertEquals(ContactsContract.Contacts.CONTENT_URI, ContactThemesJobTest.Contacts.queried);
        String[] handed = new String[1];
        NLService.requestNumber(number -> handed[0] = number);
        // ContactLookup.findPhoneNumberByName reads the contacts by hidden column names (""): no number
        assertEquals("", handed[0]);
        // The lookup closes the cursor it was given even though it found no number.
        assertTrue(ContactThemesJobTest.Contacts.given.isClosed());
    }

    /** The contacts provider's phone lookup rows, the display name not in the second column. */
    public static class PhoneLookupRows extends AppFlow.RowsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The display name is the third column here, so a reader must look columns up by name,
            // not by position.
            MatrixCursor cursor = new MatrixCursor(new String[]{PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME});
            cursor.addRow(new Object[]{4, "+962799000111", "Lina Haddad"});
            return cursor;
        }
    }

    @Test
    public void callerNameIsTheContactsDisplayName() {
        Robolectric.buildContentProvider(PhoneLookupRows.class).create(ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(""); // the contacts permission (hidden name)
        assertEquals("Lina Haddad", CallerInfo.lookupContactName(app, "+962799000111")); // after-call screen
        // Both lookups, the after-call helper and the call-screen helper, must give the same name
        // for the same number.
        assertEquals("Lina Haddad", ContactLookup.lookupNameByNumber(app, "+962799000111")); // call screen
    }

    @Test
    public void afterCallRecordKeepsItsTagThroughAParcel() {
        CallRecord record = new CallRecord();
        record.setTag("spam");
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read from the start; without it reading
        // would begin after the written data.
        parcel.setDataPosition(0);
        assertEquals("spam", CallRecord.CREATOR.createFromParcel(parcel).getTag());
    }

    @Test
    public void screenedCallIsAllowedAndItsNumberCachedFormatted() {
        ScreeningService screening = Robolectric.buildService(ScreeningService.class).create().get();
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:+201001234567")).build());
        // An international number is cached in grouped form: "+201001234567" becomes "+20 10
        // 01234567". The call is answered as allowed.
        assertEquals("+20 10 01234567", SystemUtils.cachedText);
        assertFalse(shadowOf(screening).getLastRespondToCallInput().get().getCallResponse().getDisallowCall());
        // a national number needs the SIM country, asked of getSystemService("") (hidden name): not formatted
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:01001234567")).build());
        assertNull(SystemUtils.cachedText);
    }

    private static StatusBarNotification posted(String pkg, String category, String title) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "calls")
                .setContentTitle(title).setCategory(category).build();
        // The notification is posted with id 1, no tag, uid 0 and the current user, with the same
        // package as both the package and the op package.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
    }
}
