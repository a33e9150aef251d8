/*
 * Wraps a chat-list entry so it can pass through an Android Parcel: a RecentContact, an integer
 * custom type, a DefaultAttachment and a message type. The Parcel constructor must read the four
 * values in the same order and format that writeToParcel writes them. CREATOR is the entry point
 * the platform uses to rebuild instances through that constructor.
 */
package com.zalvivio.cooperation.function.chat.msglist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class CPRecentContact implements Parcelable {


    /**
     * Rebuilds each instance through the protected Parcel constructor, so any field added there
     * must also be written in writeToParcel.
     */
    public static final Creator<CPRecentContact> CREATOR = new Creator<CPRecentContact>() {
        @Override
        public CPRecentContact createFromParcel(Parcel source) {
            return new CPRecentContact(source);
        }

        @Override
        public CPRecentContact[] newArray(int size) {
            return new CPRecentContact[size];
        }
    };
    private RecentContact recentContact;
    private int customeType;
    private DefaultAttachment attachment;
    private MsgTypeEnum msgTypeEnum;

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public int getCustomeType() {
        return customeType;
    }

    public void setCustomeType(int customeType) {
        this.customeType = customeType;
    }

    public DefaultAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(DefaultAttachment attachment) {
        this.attachment = attachment;
    }

    public MsgTypeEnum getMsgTypeEnum() {
        return msgTypeEnum;
    }

    public void setMsgTypeEnum(MsgTypeEnum msgTypeEnum) {
        this.msgTypeEnum = msgTypeEnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the Parcel constructor's read order. If one field is moved on
        // either side, every later value is read into the wrong field.
        dest.writeSerializable(this.recentContact);
        dest.writeInt(this.customeType);
        dest.writeSerializable(this.attachment);
        // A null message type is written as -1. This cannot clash with a real value because
        // ordinals start at 0.
        dest.writeInt(this.msgTypeEnum == null ? -1 : this.msgTypeEnum.ordinal());
    }

    public CPRecentContact() {

    }

    protected CPRecentContact(Parcel in) {
        this.recentContact = (RecentContact) in.readSerializable();
        this.customeType = in.readInt();
        this.attachment = (DefaultAttachment) in.readSerializable();
        int tmpMsgTypeEnum = in.readInt();
        // Maps -1 back to null and any other value to values() at that index, so ordinal 2 becomes
        // the third constant. Both the writer and the reader need the same enum declaration order.
        this.msgTypeEnum = tmpMsgTypeEnum == -1 ? null : MsgTypeEnum.values()[tmpMsgTypeEnum];

    }
}
