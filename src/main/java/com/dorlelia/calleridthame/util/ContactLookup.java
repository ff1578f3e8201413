/*
 * Reads device contacts through the ContentResolver in three ways: number to display name, name to
 * first phone number, and number to contact photo. Each method catches its own failures and
 * returns null or an empty string instead of throwing. On the normal path each closes the cursors
 * it opens. The methods share no state, and every call issues its own queries.
 */
package com.dorlelia.calleridthame.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dorlelia.calleridthame.StringDecoder;

public class ContactLookup {
    public static String lookupNameByNumber(Context context, String number) {
        // A null or empty number returns null before any query runs.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {};
        try {
            // The PhoneLookup filter URI is tried first. If that query throws, the legacy
            // Contacts.Phones filter URL is used. If that also throws, the cursor stays null and
            // the method returns null.
            cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cursor = contentResolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(number)), projection, null, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
                cursor = null;
            }
        }
        String name = null;
        // Only the first row is read, so when several contacts share the number, the name comes
        // from whichever row the provider returns first.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    /**
     * Scans every contact row without stopping at the first match. Each contact whose name column
     * equals name overwrites number with its first phone, so with two contacts of the same name
     * the later row's phone is returned. With no match the result is "". After an exception it is
     * whatever was found before it.
     */
    public static String findPhoneNumberByName(Context context, String name) {
        String number = "";
        Cursor contacts = null;
        try {
            contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (contacts.moveToNext()) {
                String contactId = contacts.getString(contacts.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                if (name.equals(contacts.getString(contacts.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}))))) {
                    // The selection is the decoded prefix joined with the contact id, which
                    // narrows the phone query to that one contact; only its first phone row is
                    // used.
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, StringDecoder.decode(new byte[]{}, new byte[]{}) + contactId, null, null);
                    if (phones.moveToNext()) {
                        number = phones.getString(phones.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                        if (DebugLogger.debuggable) {
                            String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            stringBuilder.append(number);
                            DebugLogger.log(logTag, stringBuilder.toString());
                        }
                    }
                    phones.close();
                }
            }
            return number;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contacts != null) contacts.close();
        }
        return number;
    }

    /**
     * Takes the first row for the number, reads its id column as a contact id, and decodes that
     * contact's photo stream into a Bitmap. Returns null when the cursor is null or empty, or when
     * any step throws. A contact without a photo also yields null, because decoding a null stream
     * gives null.
     */
    public static Bitmap loadContactPhoto(Context context, String number) {
        Cursor query;
        Bitmap bitmap;
        try {
            query = context.getContentResolver().query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + number), null, null, null, null);
            if (query != null) {
                try {
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        bitmap = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, query.getLong(query.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}))))));
                    } else {
                        bitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    query.close();
                    return null;
                }
            } else {
                bitmap = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
        if (query != null) {
            query.close();
        }
        return bitmap;
    }
}
