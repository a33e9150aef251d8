/*
 * Holds a friendList of entries with an id, photo URL, nickname and an int treeCount; everything
 * is read-only through getters and assigned by no code here, so an unfilled object gives null
 * lists and strings and 0 counts.
 */
package com.zalvivio.cooperation.function.forest.model;

import java.util.List;

public class FriendTreeResult {

    private List<FriendTreeItem> friendList;

    public List<FriendTreeItem> getFriendList() {
        return friendList;
    }

    public static class FriendTreeItem {

        private String id;
        private String photoUrl;
        private String nickname;
        private int treeCount;

        public String getId() {
            return id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getTreeCount() {
            return treeCount;
        }
    }
}
