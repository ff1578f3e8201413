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
    public static String lookupNameByNumber(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Cursor cursor;
        ContentResolver contentResolver = context.getContentResolver();
        String[] strArr = {};
        try {
            cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(str)), strArr, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cursor = contentResolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(str)), strArr, null, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
                cursor = null;
            }
        }
        String str2 = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            str2 = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        return str2;
    }

    public static String findPhoneNumberByName(Context context, String str) {
        String str2 = "";
        Cursor query = null;
        try {
            query = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (query.moveToNext()) {
                String contactId = query.getString(query.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                if (str.equals(query.getString(query.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}))))) {
                    Cursor query2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, StringDecoder.decode(new byte[]{}, new byte[]{}) + contactId, null, null);
                    if (query2.moveToNext()) {
                        str2 = query2.getString(query2.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                        if (DebugLogger.debuggable) {
                            String a = StringDecoder.decode(new byte[]{}, new byte[]{});
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            stringBuilder.append(str2);
                            DebugLogger.log(a, stringBuilder.toString());
                        }
                    }
                    query2.close();
                }
            }
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        return str2;
    }

    public static Bitmap loadContactPhoto(Context context, String str) {
        Cursor query;
        Bitmap bitmap;
        try {
            query = context.getContentResolver().query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + str), null, null, null, null);
            if (query != null) {
                try {
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        bitmap = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(query.getLong(query.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})))).longValue())));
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
