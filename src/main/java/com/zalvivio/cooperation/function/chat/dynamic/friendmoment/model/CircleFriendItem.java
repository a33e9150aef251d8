/*
 * Data for one moment: its text, time, author account, photo list, likes and comments. Only id has
 * a setter here. The has* checks treat a null list the same as an empty one, so callers can test
 * them before using a getter that may return null.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model;

import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;

import java.util.List;

public class CircleFriendItem {

    private String id;
    private String content;
    private String time;
    private String account;
    private List<String> photoList;
    private List<FavortItem> like;
    private List<CommentItem> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getAccount() {
        return account;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public List<FavortItem> getLike() {
        return like;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public boolean hasFavort() {
        return like != null && like.size() > 0;
    }

    public boolean hasComment() {
        return comments != null && comments.size() > 0;
    }

    public boolean hasPhoto() {
        return photoList != null && photoList.size() > 0;
    }

    /**
     * Whether the given account is among the likes.
     */
    public boolean isCurUserFavort(String curUserId) {
        // A null list or null id gives false. curUserId is the receiver of equals, so a like with
        // a null account simply fails to match. For example, with likes from A and from a null
        // account, asking for A returns true on the first item.
        if (like == null || curUserId == null) {
            return false;
        }
        for (FavortItem item : like) {
            if (curUserId.equals(item.getAccount())) {
                return true;
            }
        }
        return false;
    }
}
