/*
 * Holds a group's member list, whose entries can be parceled. Each GroupMember writes two strings
 * and ints in a fixed order, and its Parcel constructor reads them in the same order. The list is
 * not assigned here, so getMembers returns null unless something outside fills it.
 */
package com.zalvivio.cooperation.function.chat.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupMemberResult {

    private List<GroupMember> members;

    public List<GroupMember> getMembers() {
        return members;
    }

    public static class GroupMember implements Parcelable {

        private String friend;
        private String nickname;
        private int gender;
        private String photoUrl;
        /**
         * status is the only field with a setter. The others change only through the Parcel
         * constructor or outside field writes.
         */
        private int status;

        public String getFriend() {
            return friend;
        }

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public GroupMember() {
        }

        /**
         * Order is string, string, int, string, int, matching writeToParcel. A mismatch would read
         * an int where a string is expected.
         */
        protected GroupMember(Parcel in) {
            this.friend = in.readString();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.photoUrl = in.readString();
            this.status = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.friend);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.photoUrl);
            dest.writeInt(this.status);
        }

        /**
         * Found by the platform under the name CREATOR to rebuild members from a Parcel.
         */
        public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
            @Override
            public GroupMember createFromParcel(Parcel source) {
                return new GroupMember(source);
            }

            @Override
            public GroupMember[] newArray(int size) {
                return new GroupMember[size];
            }
        };
    }
}
