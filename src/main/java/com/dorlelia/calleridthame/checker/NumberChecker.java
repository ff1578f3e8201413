/*
 * Runs DownloadDb's insertIfAbsent for one DownloadInfo off the main thread and reports the
 * outcome through CheckCallback. check builds a CheckTask and starts it on the shared thread pool,
 * so several checks can run in parallel. doInBackground calls the database, and onPostExecute
 * hands the boolean back on the main thread together with the same DownloadInfo.
 */
package com.dorlelia.calleridthame.checker;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.db.DownloadDb;
import com.dorlelia.calleridthame.model.DownloadInfo;

public class NumberChecker {

    public static void check(DownloadInfo info,CheckCallback callback) {
        CheckTask task = new CheckTask(info,callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class CheckTask extends AsyncTask<String, String, Boolean> {
        private DownloadInfo query;
        private CheckCallback callback;
        public CheckTask(DownloadInfo query,CheckCallback callback){
            this.query = query;
            this.callback = callback;
        }
        @Override
        public Boolean doInBackground(String... strings) {
            try{
                return DownloadDb.getInstance().insertIfAbsent(query);
            }catch (Exception e){
                e.printStackTrace();
            }
            // An exception from the database is printed and reported as false, so the callback
            // cannot tell a failure apart from a false result.
            return false;
        }

        @Override
        public void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            if(callback!=null){
                callback.onChecked(flag,query);
            }
        }
    }
}
