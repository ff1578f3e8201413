/*
 * Carries a record's name, number and note as strings, so the three can be passed between
 * components as a Parcelable.
 */
package com.dorlelia.calleridthame.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {
    public String note = "";
    public String name = "";
    public String number = "";

    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        @Override
        public ParcelableRecord createFromParcel(Parcel source) {
            return new ParcelableRecord(source);
        }

        @Override
        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, number, note must match the read order in the Parcel constructor,
        // or the fields come back swapped.
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(note);
    }

    public ParcelableRecord() {

    }

    protected ParcelableRecord(Parcel in) {
        // A field written as null reads back as null, replacing the empty-string default.
        this.name = in.readString();
        this.number = in.readString();
        this.note = in.readString();
    }
}
