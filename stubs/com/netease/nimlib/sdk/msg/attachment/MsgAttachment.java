/*
 * Stand-in for NetEase NIM's MsgAttachment, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as the JSON text that MsgAttachmentParser.parse reads back. */
    String toJson(boolean send);
}
