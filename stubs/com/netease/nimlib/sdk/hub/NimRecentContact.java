/*
 * Stand-in for NetEase NIM's recent contact record, which can't be had here: the real SDK needs
 * NetEase's servers and ARM native libraries. One per session of an account in the hub.
 */
package com.netease.nimlib.sdk.hub;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class NimRecentContact implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private String recentMessageId;
    private String fromNick;
    private long time;
    private int unreadCount;
    private String content;

    NimRecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Takes the message as the newest of the session. */
    void update(NimMessage message) {
        msgType = message.getMsgType();
        recentMessageId = message.getUuid();
        fromNick = message.getFromNick();
        time = message.getTime();
        content = message.getContent();
    }

    /** A detached copy, so observers don't see later changes. */
    NimRecentContact copy() {
        NimRecentContact copy = new NimRecentContact(contactId, sessionType);
        copy.msgType = msgType;
        copy.recentMessageId = recentMessageId;
        copy.fromNick = fromNick;
        copy.time = time;
        copy.unreadCount = unreadCount;
        copy.content = content;
        return copy;
    }

    void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }
}
