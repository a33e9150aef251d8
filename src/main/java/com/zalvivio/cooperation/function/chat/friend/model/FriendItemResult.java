/*
 * Holds a list of friend entries whose items can be passed between Android components inside a
 * Parcel. Nothing in the outer class assigns the list, so it stays null until something outside
 * writes the private field. Each FriendItem writes its seven fields into a Parcel in one fixed
 * order and reads them back in that same order through its Parcel constructor. The CREATOR field
 * connects the two for the platform.
 */
package com.zalvivio.cooperation.function.chat.friend.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FriendItemResult {

    /**
     * Only getFriends reads this field, and it is never set here, so callers get null rather than
     * an empty list when nothing has filled it.
     */
    private List<FriendItem> friends;

    public List<FriendItem> getFriends() {
        return friends;
    }

    public static class FriendItem implements Parcelable {

        private String friend;
        private String nickname;
        private int gender;
        private String photoUrl;
        private int status;
        private int confirmStatus;
        /**
         * Has a getter but no setter, so it gets a value only through the Parcel constructor or
         * outside field writes.
         */
        private String cancelTime;

        public String getFriend() {
            return friend;
        }

        public void setFriend(String friend) {
            this.friend = friend;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getConfirmStatus() {
            return confirmStatus;
        }

        public void setConfirmStatus(int confirmStatus) {
            this.confirmStatus = confirmStatus;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public FriendItem() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: string, string, int, string, int, int,
         * string. Adding or reordering a field means changing both methods together, or values
         * shift into the wrong fields.
         */
        protected FriendItem(Parcel in) {
            this.friend = in.readString();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.photoUrl = in.readString();
            this.status = in.readInt();
            this.confirmStatus = in.readInt();
            this.cancelTime = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields carry file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.friend);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.photoUrl);
            dest.writeInt(this.status);
            dest.writeInt(this.confirmStatus);
            dest.writeString(this.cancelTime);
        }

        /**
         * The platform finds this static field by the name CREATOR to rebuild FriendItem objects.
         * newArray gives the typed array used when a whole array is unparceled.
         */
        public static final Creator<FriendItem> CREATOR = new Creator<FriendItem>() {
            @Override
            public FriendItem createFromParcel(Parcel source) {
                return new FriendItem(source);
            }

            @Override
            public FriendItem[] newArray(int size) {
                return new FriendItem[size];
            }
        };
    }
}
