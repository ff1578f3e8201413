/*
 * A Serializable row type that xUtils maps to the HomeInfo table, describing one item by a type
 * code, a local path, remote URLs, an icon and two flags. Only the fields marked @Column are
 * stored in the table. These are iconid, id, isdefault, isselect, name, path, phone, time and
 * type. dataIconUrl, dataId, dataSize, dataTime, dataUrl and downloadCount exist only in memory
 * and through Java serialization, so a row read back from the table leaves them at their defaults.
 */
package com.dorlelia.calleridthame.model;

import java.io.Serializable;

import com.dorlelia.calleridthame.StringDecoder;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HomeInfo")
public class HomeInfo implements Serializable {
    /**
     * Codes for the type column. HomeDb.listDiyItems queries with 6 and 5, and the other codes are
     * not referenced in these files.
     */
    public static final int DIY_ANIMATION = 1;
    public static final int DIY_IMAGE = 6;
    public static final int DIY_VIDEO = 5;
    public static final int GIF = 2;
    public static final int MORE_DIY = 4;
    public static final int VIDEO = 3;
    private String dataIconUrl;
    private String dataId;
    private long dataSize;
    private long dataTime;
    private String dataUrl;
    private int downloadCount;
    @Column(name = "iconid")
    private int iconid;

    /**
     * The database generates this key on insert, which is why HomeDb.saveInfo never sets it.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    @Column(name = "isdefault")
    private boolean isdefault;
    @Column(name = "isselect")
    private boolean isselect;
    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    @Column(name = "phone")
    private String phone;
    /**
     * Set to the current milliseconds by HomeDb.saveInfo just before each save.
     */
    @Column(name = "time")
    private long time;
    @Column(name = "type")
    private int type;

    public String getDataIconUrl() {
        return this.dataIconUrl;
    }

    public String getDataId() {
        return this.dataId;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    public long getDataTime() {
        return this.dataTime;
    }

    public String getDataUrl() {
        return this.dataUrl;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public int getIconid() {
        return this.iconid;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getPhone() {
        return this.phone;
    }

    public long getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public boolean isIsdefault() {
        return this.isdefault;
    }

    public boolean isIsselect() {
        return this.isselect;
    }

    public void setDataIconUrl(String dataIconUrl) {
        this.dataIconUrl = dataIconUrl;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /* downloaded once a non-empty path is set */
    public boolean isDownloaded() {
        // For example, null or "" gives false, while any other string, including one made only of
        // spaces, gives true.
        return this.path != null && !"".equals(this.path);
    }

    @Override
    public String toString() {

        // Prints id, name, type, path, iconid, isselect, phone and isdefault. The string fields
        // name, path and phone are each followed by a quote character. The fields that are not
        // columns are left out.
        return StringDecoder.decode(new byte[]{},new byte[]{}) + this.id
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.name + '\''
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.type
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.path + '\''
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.iconid
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.isselect
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.phone + '\''
                + StringDecoder.decode(new byte[]{},new byte[]{}) + this.isdefault
                + '}';
    }
}
