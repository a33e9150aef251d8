/*
 * Stand-in for NetEase NIM's MessageBuilder, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.msg;

import java.io.File;

import com.netease.nimlib.sdk.hub.NimHub;
import com.netease.nimlib.sdk.hub.NimMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    /** A message that carries only a session and a time; it is neither sent nor received. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        NimMessage message = new NimMessage(sessionId, sessionType, null, null);
        message.setTime(time);
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        NimMessage message = new NimMessage(sessionId, sessionType, MsgTypeEnum.text, MsgDirectionEnum.Out);
        message.setFromAccount(NimHub.get().getAccount());
        message.setContent(text);
        return message;
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        NimMessage message = new NimMessage(sessionId, sessionType, MsgTypeEnum.audio, MsgDirectionEnum.Out);
        message.setFromAccount(NimHub.get().getAccount());
        message.setAttachment(new AudioAttachment(file.getAbsolutePath(), duration));
        message.setAttachStatus(AttachStatusEnum.transferred);
        return message;
    }
}
