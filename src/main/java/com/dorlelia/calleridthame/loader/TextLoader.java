/*
 * Looks up the contact name for one phone number on the thread pool and reports it through
 * TextCallback. The background step returns null when phone permission is missing, when the lookup
 * throws and when it finds nothing. onPostExecute turns any null into onFailure.
 */
package com.dorlelia.calleridthame.loader;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.util.ContactLookup;
import com.dorlelia.calleridthame.util.PermissionHelper;

public class TextLoader {

    public static void loadText(String phoneNumber, TextCallback callback) {
        TextTask task = new TextTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,phoneNumber);
    }

    public static class TextTask extends AsyncTask<String, Void, String>{

        private TextCallback callback;

        public TextTask(TextCallback callback){
            this.callback = callback;
        }
        @Override
        public String doInBackground(String... params) {
            String name = null;
            try{
                // Checking permission first avoids querying contacts without access; the result is
                // then null, like any other miss.
                if(!PermissionHelper.hasPhonePermission(FlashApplication.getContext())){
                    return null;
                }
                final String phoneNumber = params[0];
                name = ContactLookup.lookupNameByNumber(FlashApplication.getContext(),phoneNumber);
            }catch (Exception e){
                e.printStackTrace();
            }
            return name;
        }

        @Override
        public void onPostExecute(String name) {
            super.onPostExecute(name);
            // Any non-null name, even an empty one, counts as success.
            if(name!=null&&callback!=null){
                callback.onSuccess(name);
            }else{
                if(callback!=null) {
                    callback.onFailure();
                }
            }
        }
    }
}
