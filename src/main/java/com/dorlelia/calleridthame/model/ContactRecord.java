/*
 * Holds a contact summary (a count, name, address, title and alias), each filled through its
 * setter. phone has no setter and is filled only by attachListener, which copies the note field of
 * a ParcelableRecord. toString joins the fields with decoded literal pieces but leaves phone out.
 */
package com.dorlelia.calleridthame.model;

public class ContactRecord {
    private int count;
    private String name;
    private String address;
    private String phone;
    private String title;
    private String alias;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{})
                + count + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + name + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + address + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + title + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + alias + '\'' + '}';
    }

    /**
     * The only place phone is assigned: it copies the record's note value as-is, including null. A
     * null record throws NullPointerException when its field is read.
     */
    public void attachListener(com.dorlelia.calleridthame.util.ParcelableRecord record) {
        this.phone = record.note;
    }
}
