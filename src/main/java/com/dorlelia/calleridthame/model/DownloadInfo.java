package com.dorlelia.calleridthame.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DownloadInfo")
public class DownloadInfo {
    @Column(name = "dataIconUrl")
    private String dataIconUrl;
    @Column(name = "dataId")
    private String dataId;
    /**
     * dataTime and time are separate long columns; each stays 0 unless its own setter is called.
     */
    @Column(name = "dataTime")
    private long dataTime;
    @Column(name = "dataUrl")
    private String dataUrl;
    /**
     * downloadStatus and type are ints defaulting to 0; this class defines no meaning for their
     * values.
     */
    @Column(name = "downloadStatus")
    private int downloadStatus;
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    @Column(name = "time")
    private long time;
    @Column(name = "type")
    private int type;

    /**
     * A string key, separate from the numeric id the database assigns.
     */
    public String getDataId() {
        return this.dataId;
    }

    public String getPath() {
        return this.path;
    }

    public void setDataIconUrl(String dataIconUrl) {
        this.dataIconUrl = dataIconUrl;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
