/*
 * One like on a moment: id, account and nickname. CircleItem.isCurUserFavort compares the account,
 * and PraiseListView shows the nickname.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.model;

public class FavortItem {

    private String id;
    private String account;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
