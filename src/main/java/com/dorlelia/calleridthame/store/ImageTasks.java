/*
 * Persists and removes home entries on the shared thread pool, reporting through StoreCallback on
 * the main thread. Given a bitmap, SaveImageTask stores it with MediaPathUtils. It then rewrites
 * the contact as a DIY_IMAGE that points at the new file and is named from that file name, and
 * saves it to HomeDb. Without a bitmap it saves the contact as given. DeleteTask removes a number
 * from HomeDb and then from EntryDao.
 */
package com.dorlelia.calleridthame.store;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorlelia.calleridthame.cameralibrary.util.MediaPathUtils;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.SystemUtils;

import java.io.File;

public class ImageTasks {

    public static void saveImage(HomeInfo contact, Bitmap bitmap, StoreCallback listener) {
        new SaveImageTask(contact, bitmap, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void deleteByNumber(String number, StoreCallback listener) {
        new DeleteTask(number, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class SaveImageTask extends AsyncTask<String, String, Boolean> {

        private HomeInfo contact;
        private StoreCallback listener;
        private Bitmap bitmap;// 保存到图片本地

        public SaveImageTask(HomeInfo info, Bitmap localImage, StoreCallback listener) {
            this.contact = info;
            this.listener = listener;
            this.bitmap = localImage;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                if (bitmap != null) {
                    // A null or empty path counts as failure; the contact is then dropped and
                    // nothing is saved.
                    String path = MediaPathUtils.saveBitmap(bitmap);// 保存的路径
                    if (path != null && !"".equals(path)) {
                        contact.setPath(path);
                        contact.setType(HomeInfo.DIY_IMAGE);
                        File file = new File(path);
                        // For a path ending in pic.jpg, getName yields pic.jpg, and trimStartExt's
                        // result on that becomes the contact name.
                        String newName = SystemUtils.trimStartExt(file.getName());
                        contact.setName(newName);
                        HomeDb.getInstance().saveInfo(contact);
                        return true;
                    } else {
                        // Clearing contact makes the listener receive null together with false, so
                        // a failed save hands back no entry.
                        contact = null;
                        return false;
                    }
                } else {
                    HomeDb.getInstance().saveInfo(contact);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null contact also lands here, since setPath throws before anything is saved,
                // and the listener gets false with null.
                contact = null;
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (listener != null) {
                listener.onDone(aBoolean, contact);
            }
        }
    }

    public static class DeleteTask extends AsyncTask<String, String, Boolean> {

        private StoreCallback listener;
        private String number;

        public DeleteTask(String number, StoreCallback listener) {
            this.listener = listener;
            this.number = number;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // HomeDb is cleared first; if it throws, the EntryDao delete is skipped and false
                // is reported.
                HomeDb.getInstance().deleteInfo(number);
                EntryDao dbManager = EntryDao.getInstance();
                dbManager.deleteByPhone(number);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (listener != null) {
                // A delete hands back no entry, so info is always null here.
                listener.onDone(aBoolean, null);
            }
        }
    }
}
