/*
 * Holds one call's details and caller information as mutable fields, and moves a whole record
 * between Android components as a Parcel. writeToParcel writes every field in one fixed order, and
 * the protected Parcel constructor reads them back in that same order; the framework reaches that
 * constructor through CREATOR. Booleans travel as single bytes, the timestamp travels as epoch
 * milliseconds with -1 standing for null, and the photo Uri travels as a nested Parcelable.
 * Several private fields have no setter in this class, so the Parcel constructor is the only code
 * here that fills them.
 */
package com.dorlelia.calleridthame.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The parcel layout is purely positional, with no field names or tags. Any field added to
 * writeToParcel must be read at the same position in the Parcel constructor, or every read after
 * it picks up the wrong bytes.
 */
public class CallRecord implements Parcelable {
    private int rowId;
    private String subscriber;
    private String ringtone;
    private String sourceName;
    private String deviceName;
    private int duration;
    private int sequence;
    private boolean blocked;
    private String recordingPath;
    private String transcript;
    private boolean missed;
    private boolean archived;
    private boolean spam;
    private String notes;
    private int version;
    private String label;
    public String shortName;
    public String fullName;
    private String callId;
    private String accountId;
    private String location;
    private String countryCode;
    private long lastUpdated;
    private boolean hidden;
    public String pinned;
    public String backupPath;
    private String extraData;
    private String photoUrl;
    /**
     * Starts as true on the no-argument path only. The Parcel constructor overwrites it with
     * whatever byte was written.
     */
    private boolean visible = true;
    private boolean verified;
    private String avatar;
    private String carrier;
    private String organization;
    private String nickname;
    private String sortKey;
    private String searchKey;

    private String city;
    private String region;
    private String tagline;
    /**
     * Starts as a non-null value, so getRemark on a freshly built record does not return null.
     * setRemark(null), or a parcel that carried null, can still leave it null.
     */
    private String remark = "";
    private String displayName;
    private String normalizedNumber;
    private int callType;
    private String number;
    private String subtitle;
    private String thumbnail;
    private String comment;
    private Date timestamp;
    private String reference;
    private Uri photoUri;
    public String publicName;
    public String shareUrl;
    public boolean starred;
    public String extraInfo;
    public boolean flagged;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSpam(boolean spam) {
        this.spam = spam;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Declared here rather than with the other fields. It is still the last value written to and
     * read from the parcel.
     */
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public String getLocation() {
        return location;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCallType() {
        return callType;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRingtone() {
        return ringtone;
    }

    public String getLabel() {
        return label;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Leaves every field at its Java default except visible and remark, which have initialisers.
     * Callers fill the record through the setters and public fields.
     */
    public CallRecord() {
    }

    public String getBackupPath() {
        return backupPath;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        // Builds the text by joining literal pieces from StringDecoder.decode with each field in
        // declaration order. String-valued fields are followed by a quote character, and the text
        // ends with '}'. Null fields appear as "null" through string concatenation. flagged and
        // tag are not part of the output.
        return com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{})
                + rowId + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + subscriber + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + ringtone + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceName + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + duration + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + sequence + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + blocked +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + recordingPath + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + transcript + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + missed + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + archived +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + spam + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + notes + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + version + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + label + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + shortName + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + fullName + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + callId + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + accountId + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + location + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + countryCode + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + lastUpdated + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + hidden + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + pinned + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + backupPath + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + extraData + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + photoUrl + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + visible + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + verified + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + avatar + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + carrier + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + organization + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + nickname + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + sortKey + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + searchKey + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + city + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + region + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + tagline + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + remark + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + displayName + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + normalizedNumber + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + callType + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + number + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) +
                subtitle + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + thumbnail + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + comment + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + timestamp + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + reference + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + photoUri + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + publicName + '\'' + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + shareUrl + '\'' +
                com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + starred + com.dorlelia.calleridthame.StringDecoder.decode(new byte[]{}, new byte[]{}) + extraInfo + '\'' + '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTag() {
        return tag;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit
        // is never set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format and must mirror the reads in
        // CallRecord(Parcel) one for one. For example, rowId is the first int, and the subscriber
        // string follows it.
        dest.writeInt(this.rowId);
        dest.writeString(this.subscriber);
        dest.writeString(this.ringtone);
        dest.writeString(this.sourceName);
        dest.writeString(this.deviceName);
        dest.writeInt(this.duration);
        dest.writeInt(this.sequence);
        // A boolean is stored as one byte, 1 or 0, because the reader turns any nonzero byte back
        // into true. The same encoding is used for missed, archived, spam, hidden, visible,
        // verified, starred and flagged.
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.recordingPath);
        dest.writeString(this.transcript);
        dest.writeByte(this.missed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
        dest.writeByte(this.spam ? (byte) 1 : (byte) 0);
        dest.writeString(this.notes);
        dest.writeInt(this.version);
        dest.writeString(this.label);
        dest.writeString(this.shortName);
        dest.writeString(this.fullName);
        dest.writeString(this.callId);
        dest.writeString(this.accountId);
        dest.writeString(this.location);
        dest.writeString(this.countryCode);
        // Written as a long to match readLong in the constructor. Writing it as an int would
        // desynchronise every later field.
        dest.writeLong(this.lastUpdated);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.pinned);
        dest.writeString(this.backupPath);
        dest.writeString(this.extraData);
        dest.writeString(this.photoUrl);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatar);
        dest.writeString(this.carrier);
        dest.writeString(this.organization);
        dest.writeString(this.nickname);
        dest.writeString(this.sortKey);
        dest.writeString(this.searchKey);
        dest.writeString(this.city);
        dest.writeString(this.region);
        dest.writeString(this.tagline);
        dest.writeString(this.remark);
        dest.writeString(this.displayName);
        dest.writeString(this.normalizedNumber);
        dest.writeInt(this.callType);
        dest.writeString(this.number);
        dest.writeString(this.subtitle);
        dest.writeString(this.thumbnail);
        dest.writeString(this.comment);
        // -1 marks a missing timestamp
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1L);
        dest.writeString(this.reference);
        // Parcel.writeParcelable stores the Uri's class name before its data, and it encodes null
        // so that readParcelable returns null again.
        dest.writeParcelable(this.photoUri, flags);
        dest.writeString(this.publicName);
        dest.writeString(this.shareUrl);
        dest.writeByte(this.starred ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraInfo);
        // flagged and tag are the last two values. Reading stops after tag, so new fields should
        // be appended after it on both sides.
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Invoked through CREATOR. It reads exactly the sequence writeToParcel produced, one read per
     * write, with a matching read type for each value.
     */
    protected CallRecord(Parcel in) {
        this.rowId = in.readInt();
        this.subscriber = in.readString();
        this.ringtone = in.readString();
        this.sourceName = in.readString();
        this.deviceName = in.readString();
        this.duration = in.readInt();
        this.sequence = in.readInt();
        // Any nonzero byte counts as true, matching the 1/0 written for each boolean.
        this.blocked = in.readByte() != 0;
        this.recordingPath = in.readString();
        this.transcript = in.readString();
        this.missed = in.readByte() != 0;
        this.archived = in.readByte() != 0;
        this.spam = in.readByte() != 0;
        this.notes = in.readString();
        this.version = in.readInt();
        this.label = in.readString();
        this.shortName = in.readString();
        this.fullName = in.readString();
        this.callId = in.readString();
        this.accountId = in.readString();
        this.location = in.readString();
        this.countryCode = in.readString();
        this.lastUpdated = in.readLong();
        this.hidden = in.readByte() != 0;
        this.pinned = in.readString();
        this.backupPath = in.readString();
        this.extraData = in.readString();
        this.photoUrl = in.readString();
        this.visible = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.avatar = in.readString();
        this.carrier = in.readString();
        this.organization = in.readString();
        this.nickname = in.readString();
        this.sortKey = in.readString();
        this.searchKey = in.readString();
        this.city = in.readString();
        this.region = in.readString();
        this.tagline = in.readString();
        this.remark = in.readString();
        this.displayName = in.readString();
        this.normalizedNumber = in.readString();
        this.callType = in.readInt();
        this.number = in.readString();
        this.subtitle = in.readString();
        this.thumbnail = in.readString();
        this.comment = in.readString();
        // The timestamp comes back as raw milliseconds. For example, a stored 5000 becomes a Date
        // 5000 ms after the epoch.
        long tmpDate = in.readLong();
        // -1 is the marker written for a null timestamp, so it is turned back into null rather
        // than into a Date.
        this.timestamp = tmpDate == -1 ? null : new Date(tmpDate);
        this.reference = in.readString();
        // Passing Uri's class loader lets readParcelable resolve and instantiate the Uri subclass
        // that was recorded by writeParcelable.
        this.photoUri = in.readParcelable(Uri.class.getClassLoader());
        this.publicName = in.readString();
        this.shareUrl = in.readString();
        this.starred = in.readByte() != 0;
        this.extraInfo = in.readString();
        this.flagged = in.readByte() != 0;
        this.tag = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild records from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
        @Override
        public CallRecord createFromParcel(Parcel source) {
            return new CallRecord(source);
        }

        @Override
        public CallRecord[] newArray(int size) {
            // Lets the framework allocate a typed array when it unparcels several records. The
            // slots start as null.
            return new CallRecord[size];
        }
    };
}
