/*
 * Runs two HomeDb operations on the thread pool. upload removes the given items through
 * deleteByIds and reports success as a boolean. fetch reads the stored entries and delivers them
 * as a list. Both report on the main thread, and neither reports when its callback is null.
 */
package com.dorlelia.calleridthame.loader;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.ContactItem;

import java.util.ArrayList;

public class ContactSync {

    public static void upload(ArrayList<ContactItem> contentLows, BooleanCallback callback) {
        UploadTask task = new UploadTask(contentLows, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void fetch(ContactsCallback callback) {
        FetchTask task = new FetchTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class UploadTask extends AsyncTask<String, String,String > {

        private ArrayList<ContactItem> mContentItems;
        private BooleanCallback callback;
        public UploadTask(ArrayList<ContactItem> items ,BooleanCallback callback){
            this.mContentItems = items;
            this.callback = callback;
        }

        @Override
        public String doInBackground(String... strings) {
            try{
                HomeDb.getInstance().deleteByIds(mContentItems);
                // Reaching this line means deleteByIds did not throw; an exception leaves the
                // result null, which never equals the marker in onPostExecute.
                String result = StringDecoder.decode(new byte[]{}, new byte[]{});
                return result;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if(callback!=null){
                // success only when the task returned the decoded marker
                String target = StringDecoder.decode(new byte[]{}, new byte[]{});
                if(target.equals(s)){
                    callback.onResult(true);
                }else{
                    callback.onResult(false);
                }
            }
        }
    }

    public static class FetchTask extends AsyncTask<String,String,ArrayList<ContactItem>>{
        private ContactsCallback callback;
        public FetchTask(ContactsCallback callback) {
            this.callback = callback;
        }

        @Override
        public ArrayList<ContactItem> doInBackground(String... strings) {
            // The cast requires listEntries to return an ArrayList, and no database exception is
            // caught in this task.
            return (ArrayList<ContactItem>)HomeDb.getInstance().listEntries();
        }

        @Override
        public void onPostExecute(ArrayList<ContactItem> contactItems) {
            super.onPostExecute(contactItems);
            if(callback!=null){
                // The list is passed on exactly as the database returned it.
                callback.onContactsLoaded(contactItems);
            }
        }
    }

}
