/*
 * Provides the app's built-in default entry and a background purge of custom entries.
 * buildDefaults assembles one video-type HomeInfo from the decoded default name, a background
 * drawable, the current time and a path built around the package name. It stores that entry
 * through EntryDao only when no default is stored yet, and returns it in a one-element list.
 * cleanup starts a thread-pool task that walks HomeDb's DIY items and deletes the matching ones.
 */
package com.dorlelia.calleridthame.defaults;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.model.HomeInfo;

import java.util.ArrayList;

public class DefaultContacts {
    public static final String DEFAULT_NAME;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // Decoded once when the class is initialised; buildDefaults reuses it for every entry it
        // builds.
        DEFAULT_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static ArrayList<HomeInfo> buildDefaults() {
        ArrayList<HomeInfo> items = new ArrayList<>();

        HomeInfo baseInfo = new HomeInfo();
        baseInfo.setName(DEFAULT_NAME);
        baseInfo.setType(HomeInfo.VIDEO);
        baseInfo.setIconid(R.drawable.bg_love);
        baseInfo.setTime(System.currentTimeMillis());
        baseInfo.setPath(StringDecoder.decode(new byte[]{}, new byte[]{}) + FlashApplication.getContext().getPackageName() +
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The new baseInfo is saved only when no default exists, so repeated calls add no
        // duplicates. An existing default stays as stored, and the returned list holds the new
        // object, not the stored one.
        HomeInfo defaultContact = EntryDao.getInstance().findDefault();
        if (defaultContact == null) {
            EntryDao.getInstance().saveOrUpdate(baseInfo);
        }


        items.add(baseInfo);
        return items;
    }

    public static void cleanup() {
        new DefaultsCleanupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class DefaultsCleanupTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A null list means there is nothing to clean, and the task ends without touching the
            // database.
            ArrayList<HomeInfo> items = (ArrayList<HomeInfo>) HomeDb.getInstance().listDiyItems();
            if (items == null) {
                return null;
            }
            for (HomeInfo someInfo: items) {
                String path = someInfo.getPath();
                // Items are removed by path when the path holds the decoded marker, or when their
                // type is DIY_ANIMATION whatever the path.
                if ((path != null && path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) || someInfo.getType() == HomeInfo.DIY_ANIMATION) {
                    HomeDb.getInstance().deleteInfo(path);
                }

            }
            return null;
        }
    }
}
