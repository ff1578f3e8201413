/*
 * Saves the contacts a user selected under one theme entry on a background thread, then reports
 * back. saveContacts builds a SyncTask and runs it on the shared thread pool. doInBackground
 * copies each selected ContactItem, merges in the HomeInfo theme fields, and hands the list to
 * HomeDb keyed by the theme path. onPostExecute then turns the returned string into true or false
 * for the callback.
 */
package com.dorlelia.calleridthame.contacts.sync;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.db.HomeDb;

import java.util.ArrayList;

public class ContactSyncTask {

    /**
     * Runs on AsyncTask.THREAD_POOL_EXECUTOR, so several saves can run at once instead of queuing
     * on the serial default executor; the empty String array fills the params, which
     * doInBackground ignores.
     */
    public static void saveContacts(HomeInfo homedata,ArrayList<ContactItem> listdata, ContactSyncCallback callback) {
        SyncTask task = new SyncTask(listdata,homedata,callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    public static class SyncTask extends AsyncTask<String, String, String> {

        private ContactSyncCallback callback;
        private ArrayList<ContactItem> listdata;
        private HomeInfo homedata;

        public SyncTask(ArrayList<ContactItem> listdata, HomeInfo homedata,ContactSyncCallback callback) {
            this.callback = callback;
            this.listdata = listdata;
            this.homedata = homedata;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ArrayList<ContactItem> listhomedata = new ArrayList<>();
                // If homedata is null nothing is added, and the getPath call after the loop
                // throws; the catch then returns null, so the callback gets false.
                for (int i = 0; i < this.listdata.size(); i++){
                    if(this.homedata != null){
                        ContactItem data = this.listdata.get(i);
                        if(data.isselect){
                            // Builds a fresh item rather than editing the source: id, name, number
                            // and sort letters come from the contact, while icon id, path, theme
                            // name and type come from homedata.
                            ContactItem contactItem = new ContactItem();
                            contactItem.setId(data.getId());
                            contactItem.setIconid(this.homedata.getIconid());
                            contactItem.setName(data.getName());
                            contactItem.setNumber(data.getNumber());
                            contactItem.setPath(this.homedata.getPath());
                            contactItem.setThemtname(this.homedata.getName());
                            contactItem.setType(this.homedata.getType());
                            contactItem.setSortLetters(data.getSortLetters());
                            listhomedata.add(contactItem);
                        }
                    }
                }
                HomeDb.getInstance().replaceByKey(listhomedata,this.homedata.getPath());
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callback != null) {
                // the background step returns a fixed marker string on success
                if(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(result)){
                    callback.onResult(true);
                }else {
                    callback.onResult(false);
                }
            } else {
                return;
            }
        }
    }
}
