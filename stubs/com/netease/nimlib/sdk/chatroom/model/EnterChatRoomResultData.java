/*
 * Stand-in for NetEase NIM's EnterChatRoomResultData, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
