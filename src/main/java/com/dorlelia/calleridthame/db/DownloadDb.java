package com.dorlelia.calleridthame.db;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.DownloadInfo;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.DebugLogger;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DownloadDb {
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static DownloadDb instance;
    /**
     * Stays null if getDb throws in the constructor. Nothing here reopens it, so each later call
     * hits a null dereference inside its own try and returns false or null.
     */
    public DbManager db;

    private DownloadDb() {
        try {
            // Version 1. The open listener switches on write-ahead logging every time the database
            // opens, which lets reads run alongside a write.
            this.db = x.getDb(new DbManager.DaoConfig()
                    .setDbName(StringDecoder.decode(new byte[]{},new byte[]{}))
                    .setDbVersion(1)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override // org.xutils.DbManager.DbOpenListener
                        public void onDbOpened(DbManager dbManager) {
                            dbManager.getDatabase().enableWriteAheadLogging();
                        }
                    })

                    .setTableCreateListener(new DbManager.TableCreateListener() {
                        @Override // org.xutils.DbManager.TableCreateListener
                        public void onTableCreated(DbManager dbManager, TableEntity<?> tableEntity) {
                        }
                    }));

        } catch (Exception e) {
            // The failure is only printed, so getInstance still returns an instance whose db is
            // null.
            e.printStackTrace();
        }
    }

    public static DownloadDb getInstance() {
        if (instance == null) {
            instance = new DownloadDb();
        }
        return instance;
    }

    /**
     * Returns true only when a new row was saved. Null input, an existing match or any exception
     * gives false. The status and time of the passed object are changed before the save, so the
     * caller sees them.
     */
    public boolean insertIfAbsent(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        try {
            List existing = this.db.selector(DownloadInfo.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), downloadInfo.getDataId()).findAll();
            // Any earlier row for the same data id makes the list non-empty and stops the insert.
            // For example, asking twice for the same item saves once and returns false the second
            // time.
            if (existing != null && existing.size() != 0) {
                return false;
            }
            // Status 1 is the same value findCompleted filters on, so a row saved here is found by
            // it straight away.
            downloadInfo.setDownloadStatus(1);
            downloadInfo.setTime(System.currentTimeMillis());
            this.db.save(downloadInfo);
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLogger.debuggable) {
                DebugLogger.log(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Copies eight fields and writes nothing to the database. The HomeInfo's size, download count,
     * icon id, phone and flags are not carried over.
     */
    public DownloadInfo toDownloadInfo(HomeInfo homeInfo) {
        if (homeInfo == null) {
            return null;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDataIconUrl(homeInfo.getDataIconUrl());
        downloadInfo.setDataTime(homeInfo.getDataTime());
        downloadInfo.setDataUrl(homeInfo.getDataUrl());
        downloadInfo.setName(homeInfo.getName());
        downloadInfo.setType(homeInfo.getType());
        downloadInfo.setPath(homeInfo.getPath());
        // The copied time is later replaced by the current time if the object goes through
        // insertIfAbsent.
        downloadInfo.setTime(homeInfo.getTime());
        downloadInfo.setDataId(homeInfo.getDataId());
        return downloadInfo;
    }

    /**
     * Returns null both when nothing matches and when the query throws, so the caller cannot tell
     * the two apart.
     */
    public DownloadInfo findCompleted(String key) {
        DownloadInfo downloadInfo;
        try {
            DownloadInfo found = (DownloadInfo) this.db.selector(DownloadInfo.class).where(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), key).and(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), 1).findFirst();
            if (found != null) {
                downloadInfo = found;
            } else {
                downloadInfo = null;
            }
            return downloadInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
