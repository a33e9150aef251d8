/*
 * Stand-in for NetEase NIM's chat room message object, which can't be had here: the real SDK needs
 * NetEase's servers and ARM native libraries. The hub's record behind ChatRoomMessage.
 */
package com.netease.nimlib.sdk.hub;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimChatRoomMessage extends NimMessage implements ChatRoomMessage {

    private ChatRoomMessageExtension extension;

    public NimChatRoomMessage(String roomId, MsgTypeEnum msgType, MsgDirectionEnum direct) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType, direct);
    }

    @Override
    NimMessage newInstance(String sessionIdOfCopy) {
        return new NimChatRoomMessage(sessionIdOfCopy, getMsgType(), null);
    }

    @Override
    NimMessage copyAsIncoming(String sessionIdOfReceiver) {
        NimChatRoomMessage copy = (NimChatRoomMessage) super.copyAsIncoming(sessionIdOfReceiver);
        copy.extension = extension;
        return copy;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }
}
