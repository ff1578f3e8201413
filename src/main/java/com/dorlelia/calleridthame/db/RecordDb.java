/*
 * Keeps one shared xUtils database handle for CallRecordItem rows at version 1. It offers loading
 * every row, an insert-or-update save, and a lookup of the first row matching one value. Its
 * upgrade listener copies all rows out, drops the table and saves them back when the versions
 * differ. No method reopens the database, so if the constructor's getDb threw, db stays null and
 * each call fails into its catch, returning null or doing nothing.
 */
package com.dorlelia.calleridthame.db;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.CallRecordItem;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class RecordDb {
    private static RecordDb instance;
    private DbManager db;

    private RecordDb() {
        try {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName(StringDecoder.decode(new byte[]{},new byte[]{}));
            daoConfig.setDbVersion(1);
            // The listener is registered before getDb, because getDb is where an older stored
            // version is detected and the listener is called.
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override // org.xutils.DbManager.DbUpgradeListener
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    List records;
                    if (newVersion != oldVersion) {
                        // recreate the table, keeping its rows
                        try {
                            // The rows are read first because dropTable discards them. If the save
                            // throws after the drop, the catch only prints the error.
                            records = dbManager.selector(CallRecordItem.class).findAll();
                            dbManager.dropTable(CallRecordItem.class);
                            dbManager.save(records);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            this.db = x.getDb(daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RecordDb getInstance() {
        if (instance == null) {
            instance = new RecordDb();
        }
        return instance;
    }

    /**
     * Returns null on error, and the list from findAll otherwise.
     */
    public List<CallRecordItem> loadAll() {
        try {
            return this.db.selector(CallRecordItem.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void save(CallRecordItem callRecordItem) {
        try {
            // saveOrUpdate updates the row when the item's id already exists and inserts it
            // otherwise, so calling this twice with one object does not add a second row.
            this.db.saveOrUpdate(callRecordItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CallRecordItem findByValue(String value) {
        try {
            // The first matching record is returned, or null when none matches or the query
            // throws.
            return (CallRecordItem) this.db.selector(CallRecordItem.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), value).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
