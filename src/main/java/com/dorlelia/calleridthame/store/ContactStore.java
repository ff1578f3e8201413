/*
 * Wraps three EntryDao operations in AsyncTasks that run on the shared thread pool and report
 * through StoreCallback.onDone on the main thread. save writes the contact with saveOrUpdate via
 * ContactUpdateTask. update only asks whether the contact exists, via ContactSaveTask, and
 * loadSelf fetches the stored default via SelfLoadTask. Each task catches its own exceptions and
 * turns them into a false success flag or a null entry.
 */
package com.dorlelia.calleridthame.store;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.model.HomeInfo;

public class ContactStore {

    /**
     * 保存数据库并进行判断是否为同一个对象
     */
    public static void save(HomeInfo contact, StoreCallback listener) {
        // The write happens in ContactUpdateTask, whose callback gets success true and the same
        // contact object once saveOrUpdate returns.
        new ContactUpdateTask(contact, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks whether the theme is the saved current one (saves nothing)
     */
    public static void update(HomeInfo contact, StoreCallback listener) {
        new ContactSaveTask(contact, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadSelf(StoreCallback listener) {
        new SelfLoadTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class ContactSaveTask extends AsyncTask<String, String, Boolean> {

        private HomeInfo contact;
        private StoreCallback listener;

        public ContactSaveTask(HomeInfo contact, StoreCallback listener) {
            this.contact = contact;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                EntryDao dbManager = EntryDao.getInstance();
                // False covers both an absent entry and a query that threw, which the listener
                // cannot tell apart.
                return dbManager.exists(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The contact passed in is returned unchanged whatever the result.
                listener.onDone(result, contact);
            }
        }
    }

    public static class SelfLoadTask extends AsyncTask<String, String, HomeInfo>{

        private StoreCallback listener;
        /**
         * Set only when the query throws, so success true with null info means no default is
         * stored, while false means the lookup failed.
         */
        private boolean failed;

        public SelfLoadTask(StoreCallback listener){
            this.listener = listener;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            try {
                return EntryDao.getInstance().findDefault();

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(HomeInfo info) {
            super.onPostExecute(info);
            if (listener != null) {
                listener.onDone(!failed, info);
            }
        }
    }

    public static class ContactUpdateTask extends AsyncTask<String, String, HomeInfo> {

        private StoreCallback listener;
        private HomeInfo contact;

        public ContactUpdateTask(HomeInfo contact, StoreCallback listener){
            this.listener = listener;
            this.contact = contact;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            try {
                EntryDao dbManager = EntryDao.getInstance();
                dbManager.saveOrUpdate(contact);
                if (contact.getType() != HomeInfo.DIY_VIDEO) {
                    contact.getType();
                }

                return contact;

            } catch (Exception e) {
                e.printStackTrace();
                contact = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(HomeInfo self) {
            super.onPostExecute(self);
            if (listener != null) {
                // Success is derived from a non-null result; the catch path returns null, so any
                // save error reports false.
                listener.onDone(self != null, self);
            }
        }
    }
}
