/*
 * Receives the result of an asynchronous ContentResolver query and passes the cursor, the key and
 * the callback to ContactQuery, which reads the cursor on the thread pool and closes it.
 */
package com.dorlelia.calleridthame.loader;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public class ContactQueryHandler extends AsyncQueryHandler {

    private ContactsCallback callback;
    private String key;
    public ContactQueryHandler(ContentResolver cr,String key,ContactsCallback callback) {
        super(cr);
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        ContactQuery.queryContacts(cursor,key,callback);
    }
}
