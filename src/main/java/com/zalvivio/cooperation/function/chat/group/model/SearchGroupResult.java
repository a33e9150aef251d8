/*
 * Holds group search results whose items can be parceled. SearchGroupItem writes four strings and
 * reads them back in the same order. Its layout differs from GroupItem, which also has groupId, so
 * a parcel written by one cannot be read as the other. The list is null until set from outside.
 */
package com.zalvivio.cooperation.function.chat.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchGroupResult {

    private List<SearchGroupItem> groups;

    public List<SearchGroupItem> getGroups() {
        return groups;
    }

    public static class SearchGroupItem implements Parcelable {

        /**
         * id is the only field with a setter here. The other three change only through the Parcel
         * constructor.
         */
        private String id;
        private String groupName;
        private String photoUrl;
        private String groupNotifycation;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public SearchGroupItem() {
        }

        /**
         * Reads id, groupName, photoUrl, groupNotifycation in the same order writeToParcel writes
         * them. Both methods must change together.
         */
        protected SearchGroupItem(Parcel in) {
            this.id = in.readString();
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
            dest.writeString(this.groupName);
            dest.writeString(this.photoUrl);
            dest.writeString(this.groupNotifycation);
        }

        /**
         * Used by the platform, under the name CREATOR, to rebuild items from a Parcel.
         */
        public static final Creator<SearchGroupItem> CREATOR = new Creator<SearchGroupItem>() {
            @Override
            public SearchGroupItem createFromParcel(Parcel source) {
                return new SearchGroupItem(source);
            }

            @Override
            public SearchGroupItem[] newArray(int size) {
                return new SearchGroupItem[size];
            }
        };
    }
}
