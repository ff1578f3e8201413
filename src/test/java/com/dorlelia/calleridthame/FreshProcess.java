package com.dorlelia.calleridthame;

import com.dorlelia.calleridthame.activity.AppPrefs;
import com.dorlelia.calleridthame.activity.acceptcall.CallPrefs;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.model.CallRecordItem;

import org.xutils.DbManager;

import java.lang.reflect.Field;

/**
 * Test helper: every test is a new start of the app, but the JVM keeps the app's static singletons from the
 * test before (their preferences belong to that test's app) and the search history rows. Drops them.
 */
final class FreshProcess {
    private FreshProcess() {
    }

    static void reset() throws Exception {
        CallPrefs.prefs = null;
        set(AppPrefs.class, null, "instance", null);
        // all the app's databases have the hidden name "": one file, kept open by xUtils for the whole JVM
        Field db = RecordDb.class.getDeclaredField("db");
        db.setAccessible(true);
        ((DbManager) db.get(RecordDb.getInstance())).delete(CallRecordItem.class);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
