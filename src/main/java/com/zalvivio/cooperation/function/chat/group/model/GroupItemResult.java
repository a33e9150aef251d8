/*
 * Holds a list of groups whose items can be sent inside a Parcel. GroupItem writes its five string
 * fields in a fixed order, and its Parcel constructor reads them back in the same order. The list
 * is never assigned in this class, so getGroups returns null until something outside sets the
 * field.
 */
package com.zalvivio.cooperation.function.chat.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupItemResult {

    /**
     * Stays null unless written from outside, so it must be null-checked before iterating.
     */
    private List<GroupItem> groups;

    public List<GroupItem> getGroups() {
        return groups;
    }

    public static class GroupItem implements Parcelable {

        private String id;
        private String groupId;
        private String groupName;
        private String photoUrl;
        /**
         * Spelled groupNotifycation. The getter, the setter and any name-based mapping all use
         * this spelling.
         */
        private String groupNotifycation;

        public String getId() {
            return id;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getGroupNotifycation() {
            return groupNotifycation;
        }

        /**
         * Only the notification and the group name have setters. id, groupId and photoUrl change
         * only through the Parcel constructor or outside field writes.
         */
        public void setGroupNotifycation(String groupNotifycation) {
            this.groupNotifycation = groupNotifycation;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public GroupItem() {
        }

        /**
         * Reads five strings in the order id, groupId, groupName, photoUrl, groupNotifycation,
         * matching writeToParcel. Changing the order in only one of the two methods swaps values
         * between fields.
         */
        protected GroupItem(Parcel in) {
            this.id = in.readString();
            this.groupId = in.readString();
            this.groupName = in.readString();
            this.photoUrl = in.readString();
            this.groupNotifycation = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.groupId);
            dest.writeString(this.groupName);
            dest.writeString(this.photoUrl);
            dest.writeString(this.groupNotifycation);
        }

        /**
         * The platform looks up CREATOR by name to rebuild GroupItem objects and arrays of them.
         */
        public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
            @Override
            public GroupItem createFromParcel(Parcel source) {
                return new GroupItem(source);
            }

            @Override
            public GroupItem[] newArray(int size) {
                return new GroupItem[size];
            }
        };
    }
}
