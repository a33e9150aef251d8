/*
 * Result of loading one user's moments: the list of items, an int relation code and the owner's
 * account. All three are plain fields set and read through accessors, and list and account stay
 * null until set.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model;

import java.util.List;

public class CircleFriendResult {

    private List<CircleFriendItem> list;
    private int relation;
    private CircleFriendAccount account;

    public List<CircleFriendItem> getList() {
        return list;
    }

    public void setList(List<CircleFriendItem> list) {
        this.list = list;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public CircleFriendAccount getAccount() {
        return account;
    }

    public void setAccount(CircleFriendAccount account) {
        this.account = account;
    }
}
