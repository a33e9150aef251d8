/*
 * One comment on a moment: its id, the commenter's account and nickname, and the text.
 * CommentDialog passes the id on when deleting, and compares the account to decide whether the
 * delete row shows.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.model;

public class CommentItem {

    private String id;
    private String account;
    private String nickname;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
