/*
 * Loads one ContactItem from HomeDb by number on the shared thread pool and returns it to a
 * LoadCallback on the main thread.
 */
package com.dorlelia.calleridthame.store;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.ContactItem;

public class ContactFetcher {

    public static void fetch(String number, LoadCallback listener) {
        new ContactFetchTask(number, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class ContactFetchTask extends AsyncTask<String, String, ContactItem> {

        private LoadCallback listener;
        private String number;

        public ContactFetchTask(String number, LoadCallback listener){
            this.listener = listener;
            this.number = number;
        }

        @Override
        protected ContactItem doInBackground(String... strings) {
            try {
                // Any exception is printed and swallowed, so the listener receives null both for a
                // missing entry and for a failed query.
                return HomeDb.getInstance().findOne(number);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ContactItem info) {
            super.onPostExecute(info);
            if (listener != null) {
                listener.onLoaded(info);
            }
        }
    }
}
