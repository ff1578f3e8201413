/*
 * Stores HomeInfo rows through an xUtils DbManager opened from one shared DaoConfig, which sets
 * database version 2 and turns on write-ahead logging each time the database opens. Each data
 * method reopens the database with x.getDb(config) into the public db field, then saves, deletes
 * or queries. saveOrUpdate keeps a single row by overwriting the first stored record. Each data
 * method catches and prints exceptions; findDefault and exists then return null or false.
 */
package com.dorlelia.calleridthame.db;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.DebugLogger;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class EntryDao {

    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static EntryDao instance;

    /**
     * Shared by every method; the database name and the table-created messages come from
     * StringDecoder.
     */
    DbManager.DaoConfig config = new DbManager.DaoConfig()
            .setDbName(StringDecoder.decode(new byte[]{},
            new byte[]{})) // 创建数据库的名称
            .setDbVersion(2) // 数据库版本号
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{}) + table.getName();
                }
            });

    public static EntryDao getInstance() {
        if (instance == null) {
            instance = new EntryDao();
        }
        return instance;
    }

    /**
     * Reassigned on every call, so it holds the manager returned by the most recent
     * x.getDb(config).
     */
    public DbManager db;

    public EntryDao() {

    }

    /**
     * A null argument is ignored. If any row exists, the first one found gets the six fields
     * copied in and is updated, keeping its own id and isdefault flag. Otherwise the argument
     * itself is saved with isdefault set to true. Example: on an empty table the first call
     * inserts a default row, and a second call overwrites that row instead of adding one.
     */
    public void saveOrUpdate(HomeInfo homeInfo) {
        try {

            if (null != homeInfo) {
                db = x.getDb(config);
                // No condition is applied, so whichever row comes first is the one that gets
                // overwritten.
                HomeInfo t = db.selector(HomeInfo.class).findFirst();
                if (null != t) {
                    if (DebugLogger.debuggable) {
                        String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                        DebugLogger.log(logTag, logMsg);
                    }
                    t.setIsselect(homeInfo.isIsselect());
                    t.setPath(homeInfo.getPath());
                    t.setType(homeInfo.getType());
                    t.setPhone(homeInfo.getPhone());
                    t.setName(homeInfo.getName());
                    t.setIconid(homeInfo.getIconid());
                    db.update(t);
                } else {
                    homeInfo.setIsdefault(true);
                    db.save(homeInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null phone is ignored; otherwise every HomeInfo row matching the decoded column, operator
     * and phone value is deleted.
     */
    public void deleteByPhone(String phone) {
        try {
            if (null != phone) {
                db = x.getDb(config);

                db.delete(HomeInfo.class, WhereBuilder.b(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), phone));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first row whose decoded column compares to true, or null when none matches or
     * the query throws.
     */
    public HomeInfo findDefault() {
        try {

            db = x.getDb(config);
            HomeInfo t = db.selector(HomeInfo.class).where(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), true).findFirst();
            return t;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns false for null or on error, and true only when a row matches both the true condition
     * and info's name.
     */
    public boolean exists(HomeInfo info) {
        if (null == info) {
            return false;
        }
        try {
            db = x.getDb(config);
            HomeInfo t = db.selector(HomeInfo.class)
                    .where(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), true)
                    .and(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), info.getName())
                    .findFirst();
            return t != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
