/*
 * Stand-in for NetEase NIM's ChatRoomMessageExtension, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
    private final String senderNick;

    public ChatRoomMessageExtension(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderNick() {
        return senderNick;
    }
}
