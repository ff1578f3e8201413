/*
 * Turns a contacts cursor into a list of ContactItem on the thread pool and hands it to a
 * ContactsCallback on the main thread. Each row with a phone number becomes a ContactRecord and
 * then a ContactItem. HomeDb is then checked for an entry stored under that number and the root
 * number key. The task takes over the cursor and closes it once read, so callers must not use the
 * cursor after calling queryContacts.
 */
package com.dorlelia.calleridthame.loader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.ContactRecord;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.SystemUtils;

import java.util.ArrayList;

public class ContactQuery {

    public static void queryContacts(Cursor cursor, String rootNumber, ContactsCallback callback) {
        CursorTask task =  new CursorTask(cursor,rootNumber, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static class CursorTask extends AsyncTask<String,String,ArrayList<ContactItem>> {
        private Cursor cursor;
        private ContactsCallback callback;

        /**
         * Holds the rootNumber and is passed as the second key of the HomeDb lookup made for each
         * row.
         */
        private String key;
        public CursorTask(Cursor cursor, String rootNumber, ContactsCallback callback){
            this.cursor = cursor;
            this.callback = callback;
            this.key = rootNumber;
        }

        @Override
        public ArrayList<ContactItem> doInBackground(String... strings) {
            // A null or empty cursor yields null rather than an empty list, while a non-empty
            // cursor whose rows all lack a number yields an empty list.
            if(cursor!=null&&cursor.getCount()>0){
                // These column indexes are resolved once before the loop; the raw contact id and
                // title columns are instead resolved again for every row below.
                final int numberIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final int valueIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final int displayNameIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
                ArrayList<ContactItem> cs = new ArrayList<>();
                while(cursor.moveToNext()){
                    String number = cursor.getString(numberIdx);

                    try{
                        if(number!=null){
                            // All spaces are removed, so "+1 555 0100" becomes "+15550100" before
                            // the empty check and the HomeDb lookup.
                            number = number.replace(" ","");
                        }
                    }catch (Exception e){
                        // A failure while cleaning the number is treated as an empty number, so
                        // the row is skipped.
                        number = "";
                        e.printStackTrace();
                    }
                    if(number == null||"".equals(number)|| TextUtils.isEmpty(number)){
                        continue;
                    }

                    int rawContactId = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    String valueString = cursor.getString(valueIdx);
                    String displayName = cursor.getString(displayNameIdx);
                    String title = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));

                    ContactRecord record = new ContactRecord();
                    record.setCount(rawContactId);
                    record.setAlias(displayName);
                    record.setAddress(number);
                    record.attachListener(SystemUtils.buildInitials(displayName));
                    // The title is set only when non-empty, but the value string is set whenever
                    // it is non-null, even when it is empty.
                    if(title!=null&&!"".equals(title)){
                        record.setTitle(title);
                    }
                    if(valueString!=null){
                        record.setName(valueString);
                    }
                    // The item is filled from the record's getters rather than from the cursor
                    // columns, and the number is trimmed of surrounding whitespace.
                    ContactItem item = new ContactItem();
                    item.setSortLetters(record.getPhone());
                    item.setName(record.getName());
                    item.setNumber(record.getAddress().trim());
                    item.setId(record.getCount());
                    // an already stored entry for this number is returned as selected
                    ContactItem readItem = HomeDb.getInstance().findByKeys(item.getNumber(), key);
                    if(readItem!=null){
                        readItem.isselect = true;
                        cs.add(readItem);
                    }else{
                        cs.add(item);
                    }
                }
                // Closing here ends the task's hold on the cursor that ContactQueryHandler passed
                // in.
                if(cursor!=null&&!cursor.isClosed()){
                    cursor.close();
                }
                if(!cs.isEmpty()){
                    // Logs the first item's name as a sample when the list is not empty.
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + cs.get(0).getName());
                }
                return cs;
            }
            if (cursor != null) cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<ContactItem> cs) {
            super.onPostExecute(cs);
            // The callback receives null as well as lists; see the empty-cursor case above.
            if(callback!=null){
                callback.onContactsLoaded(cs);
            }
        }
    }
}
