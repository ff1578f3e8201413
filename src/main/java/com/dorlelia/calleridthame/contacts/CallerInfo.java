/*
 * Turns a phone number into a contact display name, and turns type strings into localized labels.
 * lookupContactName queries the contacts provider and falls back to the legacy provider if the
 * first query throws. The three type helpers each compare the given string against fixed decoded
 * constants. None of the methods keep any state between calls.
 */
package com.dorlelia.calleridthame.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.util.PermissionHelper;

public class CallerInfo {

    /**
     * Returns "" when phone permission is missing. It returns null for a null or empty number or
     * when no contact matches, and otherwise the display name of the first matching row, so
     * callers must treat both "" and null as no name.
     */
    public static String lookupContactName(Context context, String number) {
        if (!PermissionHelper.hasPhonePermission(context)) {
            return "";
        } else {
            String[] numberFrom = new String[]{};
            String name = null;
            if (TextUtils.isEmpty(number)) {
                return null;
            } else {
                ContentResolver contentResover = context.getContentResolver();
                Cursor cursor = null;

                try {
                    // PhoneLookup's filter URI takes the number as a path segment, so it is
                    // URI-encoded; characters such as '#' or spaces would otherwise break the
                    // path.
                    cursor = contentResover.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), numberFrom, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fall back to the legacy contacts provider
                    try {
                        // Reached only if the first query throws; if this one throws too, cursor
                        // stays null and the method returns null.
                        cursor = contentResover.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(number)), numberFrom, null, null, null);
                    } catch (Exception fallbackError) {
                        fallbackError.printStackTrace();
                    }
                }

                // Only the first row is read, so if several contacts share the number, whichever
                // row the provider lists first supplies the name.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                }

                // Closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }

                return name;
            }
        }
    }

    /**
     * Null or empty gives "". One of seven decoded constants picks a label by index, and any other
     * string falls through to defaultLabel. Index 6 is the only outcome that yields the
     * telemarketing text; every other outcome, matched or not, yields the spam text.
     */
    public static String getSpamLabel(Context context, String numberType) {


        if (numberType != null && !"".equals(numberType)) {
            String defaultLabel = context.getResources().getString(R.string.spam);
            byte index = -1;
            // The hashCode picks a candidate branch cheaply and the equals check confirms it,
            // because different strings can share a hash; a hash match without equality leaves
            // index at -1.
            switch(numberType.hashCode()) {
                case -478566200:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 0;
                    }
                    break;
                case -444093798:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 1;
                    }
                    break;
                case 2570908:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 2;
                    }
                    break;
                case 2583401:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 3;
                    }
                    break;
                case 77374588:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 4;
                    }
                    break;
                case 244385703:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 5;
                    }
                    break;
                case 1172387228:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 6;
                    }
            }

            // Cases 2 and 3 share one return. Example: a string that passes the 1172387228 branch
            // sets index 6 and returns R.string.telemarketing.
            switch(index) {
                case 0:
                    return context.getResources().getString(R.string.spam);
                case 1:
                    return context.getResources().getString(R.string.spam);
                case 2:
                case 3:
                    return context.getResources().getString(R.string.spam);
                case 4:
                    return context.getResources().getString(R.string.spam);
                case 5:
                    return context.getResources().getString(R.string.spam);
                case 6:
                    return context.getResources().getString(R.string.telemarketing);
                default:
                    return defaultLabel;
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the mobile, mobile-or-fixed or fixed-line label for the three recognised strings.
     * For null, empty or any other string it returns "", so the result is never null.
     */
    public static String getNumberTypeLabel(Context context, String numberType) {
        if (numberType != null && !"".equals(numberType)) {
            byte index = -1;
            // Same hash-then-equals dispatch as getSpamLabel; index stays -1 when no branch
            // confirms.
            switch(numberType.hashCode()) {
                case -1984987966:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 0;
                    }
                    break;
                case -869651023:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 1;
                    }
                    break;
                case -652010176:
                    if (numberType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        index = 2;
                    }
            }

            switch(index) {
                case 0:
                    return context.getResources().getString(R.string.mobile);
                case 1:
                    return context.getResources().getString(R.string.mobile_fixed);
                case 2:
                    return context.getResources().getString(R.string.fixed_line);
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    /**
     * True for the empty string or an exact match with any of six decoded constants. Unlike
     * getSpamLabel, which returns "" for an empty type, this method counts an empty type as spam.
     */
    public static boolean isSpamType(String numberType) {
        return "".equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(numberType);
    }
}
