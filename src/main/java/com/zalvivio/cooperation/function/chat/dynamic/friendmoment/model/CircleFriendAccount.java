/*
 * Plain holder for a user's photo URL, gender as an int code and nickname, each read and written
 * through its getter and setter with no validation; unset fields stay null or zero.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model;

public class CircleFriendAccount {

    private String photoUrl;
    private int gender;
    private String nickname;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
