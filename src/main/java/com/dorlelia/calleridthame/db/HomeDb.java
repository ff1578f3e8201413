/*
 * Lazily creates one shared handle to an xUtils database at version 3 that holds HomeInfo and
 * ContactItem tables. When the stored schema is older, the upgrade listener reads every row of
 * both tables, drops each table and saves the rows back. Each public method first calls openDb if
 * the handle is null, using the same configuration as the constructor. It then runs one select,
 * save or delete and prints any exception instead of throwing. Failures surface as a null list or
 * row, a count of 0, or a silent no-op.
 */
package com.dorlelia.calleridthame.db;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.ContactItem;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.DebugLogger;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class HomeDb {
    private static HomeDb instance;
    /**
     * Null when getDb threw. Every public method checks it and calls openDb before use.
     */
    private DbManager db;

    private HomeDb() {
        try {
            // Raising this version number is what triggers the upgrade listener below on databases
            // created earlier.
            this.db = x.getDb(new DbManager.DaoConfig()
                    .setDbName(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setDbVersion(3)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override // org.xutils.DbManager.DbOpenListener
                        public void onDbOpened(DbManager dbManager) {
                            dbManager.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override // org.xutils.DbManager.DbUpgradeListener
                        public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                            // recreate both tables, keeping their rows
                            try {
                                // Rows are read before each drop because the drop discards them.
                                // An exception at any step jumps to the catch, and the steps after
                                // it do not run.
                                List homeInfos = dbManager.selector(HomeInfo.class).findAll();
                                dbManager.dropTable(HomeInfo.class);
                                dbManager.save(homeInfos);
                                // ContactItem is handled only after HomeInfo succeeds, so a
                                // failure in the first half leaves the ContactItem table as it
                                // was.
                                List contactItems = dbManager.selector(ContactItem.class).findAll();
                                dbManager.dropTable(ContactItem.class);
                                dbManager.save(contactItems);
                                if (DebugLogger.debuggable) {
                                    DebugLogger.log(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
                                }
                            } catch (Exception e) {
                                StringDecoder.decode(new byte[]{},new byte[]{});
                                StringDecoder.decode(new byte[]{},new byte[]{});
                                e.printStackTrace();
                            }
                        }
                    })
                    .setTableCreateListener(new DbManager.TableCreateListener() {
                        @Override // org.xutils.DbManager.TableCreateListener
                        public void onTableCreated(DbManager dbManager, TableEntity<?> tableEntity) {
                            StringDecoder.decode(new byte[]{},new byte[]{});
                            String unused = StringDecoder.decode(new byte[]{},new byte[]{}) + tableEntity.getName();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HomeDb getInstance() {
        if (instance == null) {
            instance = new HomeDb();
        }
        return instance;
    }

    /**
     * Rebuilds the constructor's version-3 configuration, including the same upgrade copy. If
     * getDb throws again, db stays null and the caller's next statement throws into the caller's
     * own catch.
     */
    private void openDb() {
        try {
            this.db = x.getDb(new DbManager.DaoConfig().setDbName(StringDecoder.decode(new byte[]{},new byte[]{})).setDbVersion(3).setDbOpenListener(new DbManager.DbOpenListener() {
                @Override // org.xutils.DbManager.DbOpenListener
                public void onDbOpened(DbManager dbManager) {
                    dbManager.getDatabase().enableWriteAheadLogging();
                }
            }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override // org.xutils.DbManager.DbUpgradeListener
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    try {
                        List homeInfos = dbManager.selector(HomeInfo.class).findAll();
                        dbManager.dropTable(HomeInfo.class);
                        dbManager.save(homeInfos);
                        List contactItems = dbManager.selector(ContactItem.class).findAll();
                        dbManager.dropTable(ContactItem.class);
                        dbManager.save(contactItems);
                        if (DebugLogger.debuggable) {
                            DebugLogger.log(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
                        }
                    } catch (Exception e) {
                        StringDecoder.decode(new byte[]{},new byte[]{});
                        StringDecoder.decode(new byte[]{},new byte[]{});
                        e.printStackTrace();
                    }
                }
            }).setTableCreateListener(new DbManager.TableCreateListener() {
                @Override // org.xutils.DbManager.TableCreateListener
                public void onTableCreated(DbManager dbManager, TableEntity<?> tableEntity) {
                    StringDecoder.decode(new byte[]{},new byte[]{});
                    String unused = StringDecoder.decode(new byte[]{},new byte[]{}) + tableEntity.getName();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null input is ignored. The current time is written into the caller's object before it is
     * handed to save, so the stored row and the object carry the same time.
     */
    public void saveInfo(HomeInfo homeInfo) {
        if (homeInfo != null) {
            try {
                homeInfo.setTime(System.currentTimeMillis());
                if (this.db == null) {
                    openDb();
                }
                this.db.save(homeInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the rows whose queried column equals key, then deletes any row matching each item's
     * number, then saves the whole list. This way the list replaces both the old rows for the key
     * and rows for the same numbers stored under other keys. A null list does nothing, and an
     * empty list still clears the key's rows.
     */
    public void replaceByKey(List<ContactItem> list, String key) {
        if (list != null) {
            try {
                if (this.db == null) {
                    openDb();
                }
                this.db.delete(ContactItem.class, WhereBuilder.b(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), key));
                if (list.size() > 0) {
                    for (ContactItem contactItem : list) {
                        // For example, items with numbers A and B remove any older rows for A or B
                        // before the new rows are saved, which keeps those numbers from appearing
                        // twice.
                        this.db.delete(ContactItem.class, WhereBuilder.b(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), contactItem.getNumber()));
                    }
                }
                // If a delete above throws, this save is skipped, but the rows already deleted
                // stay deleted.
                this.db.save(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of HomeInfo rows removed, or 0 when the delete throws.
     */
    public int deleteInfo(String key) {
        try {
            if (this.db == null) {
                openDb();
            }
            return this.db.delete(HomeInfo.class, WhereBuilder.b(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), key));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void deleteByIds(List<ContactItem> list) {
        if (list != null && list.size() > 0) {
            // Each item gets its own where clause on its integer id and its own try. One failing
            // delete is printed, and the loop moves on to the rest.
            for (int i = 0; i < list.size(); i++) {
                WhereBuilder builder = WhereBuilder.b();
                builder.and(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), Integer.valueOf(list.get(i).getId()));
                try {
                    if (this.db == null) {
                        openDb();
                    }
                    this.db.delete(ContactItem.class, builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<ContactItem> listEntries() {
        try {
            if (this.db == null) {
                openDb();
            }
            // The false flag asks for ascending order on the given column. The result is null on
            // error.
            return this.db.selector(ContactItem.class).orderBy(StringDecoder.decode(new byte[]{},new byte[]{}), false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<HomeInfo> listHomeInfos() {
        try {
            if (this.db == null) {
                openDb();
            }
            // Sorts descending on the first column, then ascending on the second to order ties.
            return this.db.selector(HomeInfo.class).orderBy(StringDecoder.decode(new byte[]{},new byte[]{}), true).orderBy(StringDecoder.decode(new byte[]{},new byte[]{}), false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContactItem findByKeys(String firstKey, String secondKey) {
        try {
            if (this.db == null) {
                openDb();
            }
            // Both conditions must hold. The first matching ContactItem is returned, or null if
            // none matches or the query throws.
            return (ContactItem) this.db.selector(ContactItem.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), firstKey).and(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), secondKey).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContactItem findOne(String key) {
        try {
            if (this.db == null) {
                openDb();
            }
            // Returns only the first match even when several rows share the key.
            return (ContactItem) this.db.selector(ContactItem.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), key).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<HomeInfo> listDiyItems() {
        try {
            if (this.db == null) {
                openDb();
            }
            // The values 6 and 5 equal HomeInfo.DIY_IMAGE and HomeInfo.DIY_VIDEO. How they filter
            // depends on the column names and operators passed with them, joined here with and.
            return this.db.selector(HomeInfo.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), 6).and(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), 5).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
