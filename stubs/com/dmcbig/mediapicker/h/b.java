// Stand-in for the media picker's Media entity (com.dmcbig.mediapicker, R8 name h.b): one picked image or video.
package com.dmcbig.mediapicker.h;

import android.os.Parcel;
import android.os.Parcelable;

public class b implements Parcelable {
    // path
    public String l;
    // name
    public String m;
    // mediaType: 1 = image, 3 = video
    public int p;

    public b(String path, String name, int mediaType) {
        this.l = path;
        this.m = name;
        this.p = mediaType;
    }

    protected b(Parcel in) {
        l = in.readString();
        m = in.readString();
        p = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(l);
        dest.writeString(m);
        dest.writeInt(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            return new b(in);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
