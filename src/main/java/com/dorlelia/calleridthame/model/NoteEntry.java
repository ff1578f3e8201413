/*
 * Serializable holder of a key, value and note, exposed both as public fields and through
 * accessors. toString shows only value and key, in that order.
 */
package com.dorlelia.calleridthame.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Changing the fields
 * makes previously serialized entries fail to deserialize.
 */
public class NoteEntry implements Serializable {

    public String key;
    public String value;
    public String note;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getNote() {
        return note;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{})
                + value + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + key + '\'' +
                '}';
    }
}
