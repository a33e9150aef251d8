package com.zalvivio.cooperation.function.chat.msglist.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON of a custom message attachment ({"type": ..., "data": {...}}) back into a
 * DefaultAttachment. Malformed text gives an empty DefaultAttachment, so callers can always cast.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        DefaultAttachment attachment = new DefaultAttachment();
        try {
            JSONObject object = new JSONObject(json);
            attachment.setType(object.optInt("type", CustomAttachmentType.Match));
            attachment.fromJson(object.optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachment;
    }
}
