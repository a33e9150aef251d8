/*
 * Stand-in for NetEase NIM's message object, which can't be had here: the real SDK needs NetEase's
 * servers and ARM native libraries. The hub's own message record behind IMMessage.
 */
package com.netease.nimlib.sdk.hub;

import java.util.Map;
import java.util.UUID;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Holds one chat message in memory, with its session, direction, text, sender, attachment and send
 * status. The attachment is kept either as an object or as JSON; getAttachment parses the JSON on
 * first read through the parser from NimHub.get() and caches the result, and returns null while no
 * parser is set. copyAsIncoming builds the receiver's view of the message, with the same uuid and
 * time, direction In and status success.
 */
public class NimMessage implements IMMessage {

    private String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private MsgDirectionEnum direct;
    private long time = System.currentTimeMillis();
    private String content;
    private String fromAccount;
    private String fromNick;
    private MsgAttachment attachment;
    /** The attachment as JSON, parsed on first read by the registered parser. */
    private String attachJson;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private Map<String, Object> remoteExtension;
    /** Where a message stands on its way out; received messages are success. */
    private MsgStatusEnum status = MsgStatusEnum.draft;

    public NimMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, MsgDirectionEnum direct) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.direct = direct;
    }

    /** A copy of this message as the other party holds it: same uuid and time, incoming, in the given session. */
    NimMessage copyAsIncoming(String sessionIdOfReceiver) {
        NimMessage copy = newInstance(sessionIdOfReceiver);
        copy.uuid = uuid;
        copy.direct = MsgDirectionEnum.In;
        copy.time = time;
        copy.content = content;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.attachment = attachJson == null ? attachment : null;
        copy.attachJson = attachJson;
        copy.attachStatus = attachStatus;
        copy.remoteExtension = remoteExtension;
        copy.status = MsgStatusEnum.success;
        return copy;
    }

    NimMessage newInstance(String sessionIdOfCopy) {
        return new NimMessage(sessionIdOfCopy, sessionType, msgType, null);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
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
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public MsgAttachment getAttachment() {
        if (attachment == null && attachJson != null) {
            MsgAttachmentParser parser = NimHub.get().getAttachmentParser();
            if (parser != null) {
                attachment = parser.parse(attachJson);
            }
        }
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        this.attachJson = null;
    }

    /** Sets the attachment as JSON text, to be parsed by the app's MsgAttachmentParser. */
    public void setAttachJson(String attachJson) {
        this.attachJson = attachJson;
        this.attachment = null;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
