/*
 * Row type for the ContactItem table: name, number, path, sortLetters, themtname, iconid and type
 * are columns reached through getters and setters, and id is the database-assigned key.
 */
package com.dorlelia.calleridthame.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ContactItem")
public class ContactItem {
    @Column(name = "iconid")
    private int iconid;

    /**
     * Database-assigned key, 0 on a new item until it is saved; unlike the other fields here it
     * can also be overwritten through setId.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    public boolean isselect;
    @Column(name = "name")
    private String name;
    @Column(name = "number")
    private String number;
    @Column(name = "path")
    private String path;
    /**
     * Stored exactly as passed in; nothing in this class derives it from name.
     */
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "themtname")
    private String themtname;
    /**
     * type and iconid are ints, so both are 0 when never set.
     */
    @Column(name = "type")
    private int type;

    public int getIconid() {
        return this.iconid;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getPath() {
        return this.path;
    }

    public String getSortLetters() {
        return this.sortLetters;
    }

    public String getThemtname() {
        return this.themtname;
    }

    public int getType() {
        return this.type;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setThemtname(String themtname) {
        this.themtname = themtname;
    }

    public void setType(int type) {
        this.type = type;
    }
}
