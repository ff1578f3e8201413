package com.dorlelia.calleridthame.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The stored table name is fixed here, apart from the class name, so renaming the class keeps the
 * same table while changing this string points at a different one.
 */
@Table(name = "CallRecordItem")
public class CallRecordItem {
    @Column(name = "address")
    private String address;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "belong_area")
    private String belong_area;
    @Column(name = "cc")
    private String cc;
    @Column(name = "comment_tags")
    private String comment_tags;
    @Column(name = "country")
    private String country;
    /**
     * Held as an int, unlike the string columns around it, so an item that never called the setter
     * stores 0.
     */
    @Column(name = "faild_error_log")
    private int faild_error_log;
    @Column(name = "format_tel_number")
    private String format_tel_number;
    /**
     * Primary key with autoGen: the database assigns it on insert, so a newly built item holds 0
     * until it is saved; NOT NULL is added to the column definition.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "name_tags")
    private String name_tags;
    @Column(name = "old_tel_number")
    private String old_tel_number;
    @Column(name = "operator")
    private String operator;
    /**
     * Kept as text rather than a number, so any arithmetic on it must parse the string first and
     * handle null.
     */
    @Column(name = "report_count")
    private String report_count;
    @Column(name = "searchNmae")
    private String searchNmae;
    /**
     * Long column that stays 0 until setSearch_time is called.
     */
    @Column(name = "search_time")
    private long search_time;
    /**
     * Boolean column, false on a new item until setSearched(true) is called.
     */
    @Column(name = "searched")
    private boolean searched;
    @Column(name = "soft_comments")
    private String soft_comments;
    @Column(name = "t_p")
    private String t_p;
    @Column(name = "tel_number")
    private String tel_number;
    @Column(name = "type")
    private String type;
    @Column(name = "type_label")
    private String type_label;
    @Column(name = "type_tags")
    private String type_tags;

    /**
     * Getters return the stored value as it is; any string column that was never set comes back
     * null, not empty.
     */
    public String getAddress() {
        return this.address;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBelong_area() {
        return this.belong_area;
    }

    public String getCountry() {
        return this.country;
    }

    public int getFaild_error_log() {
        return this.faild_error_log;
    }

    public String getFormat_tel_number() {
        return this.format_tel_number;
    }

    public String getName() {
        return this.name;
    }

    public String getOld_tel_number() {
        return this.old_tel_number;
    }

    public String getOperator() {
        return this.operator;
    }

    public String getReport_count() {
        return this.report_count;
    }

    public String getSearchNmae() {
        return this.searchNmae;
    }

    public String getSoft_comments() {
        return this.soft_comments;
    }

    public String getT_p() {
        return this.t_p;
    }

    public String getTel_number() {
        return this.tel_number;
    }

    public String getType() {
        return this.type;
    }

    public String getType_label() {
        return this.type_label;
    }

    /**
     * Setters only assign the field; nothing here writes to the database, so a change reaches the
     * table only when the item is saved again.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBelong_area(String belong_area) {
        this.belong_area = belong_area;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setComment_tags(String comment_tags) {
        this.comment_tags = comment_tags;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFaild_error_log(int faild_error_log) {
        this.faild_error_log = faild_error_log;
    }

    public void setFormat_tel_number(String format_tel_number) {
        this.format_tel_number = format_tel_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_tags(String name_tags) {
        this.name_tags = name_tags;
    }

    public void setOld_tel_number(String old_tel_number) {
        this.old_tel_number = old_tel_number;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setReport_count(String report_count) {
        this.report_count = report_count;
    }

    public void setSearchNmae(String searchNmae) {
        this.searchNmae = searchNmae;
    }

    public void setSearch_time(long search_time) {
        this.search_time = search_time;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public void setSoft_comments(String soft_comments) {
        this.soft_comments = soft_comments;
    }

    public void setT_p(String t_p) {
        this.t_p = t_p;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public void setType_tags(String type_tags) {
        this.type_tags = type_tags;
    }
}
