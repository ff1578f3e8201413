/*
 * Loads a contact photo for a phone number on the thread pool, checking the in-memory BitmapCache
 * first and falling back to ContactLookup. The number is both the lookup key and the cache key. A
 * loaded photo is cached, so later calls for the same number skip the contacts query.
 */
package com.dorlelia.calleridthame.loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.cache.BitmapCache;
import com.dorlelia.calleridthame.util.ContactLookup;

public class BitmapLoader {

    public static void load(String key, BitmapCallback callback) {
        BitmapTask task = new BitmapTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,key);
    }

    public static class BitmapTask extends AsyncTask<String, Void, Bitmap>{

        private BitmapCallback callback;

        public BitmapTask(BitmapCallback callback){
            this.callback = callback;
        }
        @Override
        public Bitmap doInBackground(String... params) {
            final String number = params[0];
            if(BitmapCache.getInstance().get(number)!=null){
               return BitmapCache.getInstance().get(number);
            }else{
                Bitmap bitmap = null;
                try{
                    bitmap = ContactLookup.loadContactPhoto(FlashApplication.getContext(),number);
                    // Only non-null photos are cached, so a number with no photo is looked up
                    // again on every call.
                    if(bitmap!=null){
                        BitmapCache.getInstance().put(number,bitmap);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return bitmap;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // On a cache miss with no photo, or on a failed lookup, the callback is never called,
            // so callers get no signal that there is no photo.
            if(bitmap!=null&&callback!=null){
                callback.onBitmap(bitmap);
            }
        }
    }
}
