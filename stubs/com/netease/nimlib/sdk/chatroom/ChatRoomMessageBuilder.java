/*
 * Stand-in for NetEase NIM's ChatRoomMessageBuilder, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.hub.NimChatRoomMessage;
import com.netease.nimlib.sdk.hub.NimHub;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        NimChatRoomMessage message = new NimChatRoomMessage(roomId, null, null);
        message.setTime(time);
        return message;
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        NimChatRoomMessage message = new NimChatRoomMessage(roomId, MsgTypeEnum.text, MsgDirectionEnum.Out);
        message.setFromAccount(NimHub.get().getAccount());
        message.setContent(text);
        return message;
    }
}
