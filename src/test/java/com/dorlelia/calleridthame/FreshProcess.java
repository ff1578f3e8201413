package com.dorlelia.calleridthame;

import com.dorlelia.calleridthame.activity.AppPrefs;
import com.dorlelia.calleridthame.db.DownloadDb;
import com.dorlelia.calleridthame.db.EntryDao;
import com.dorlelia.calleridthame.db.HomeDb;
import com.dorlelia.calleridthame.db.RecordDb;

import org.robolectric.RuntimeEnvironment;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Test helper: each Robolectric test is a fresh install, but the app's singletons and xUtils' open databases are
 * statics that outlive the test before. This forgets them, as a new process would.
 */
final class FreshProcess {
    private FreshProcess() {
    }

    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{AppPrefs.class, HomeDb.class, EntryDao.class, RecordDb.class, DownloadDb.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field app = x.Ext.class.getDeclaredField("app"); // xUtils keeps the first test's app, and its files
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field open = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        open.setAccessible(true);
        for (Object db : new ArrayList<>(((Map<?, ?>) open.get(null)).values())) {
            ((DbManagerImpl) db).close();
        }
    }
}
