package com.zalvivio.cooperation.function.chat.msglist.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's custom message attachments. On the wire an attachment is
 * {"type": type, "data": {...}}; subclasses fill and read the data object.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public abstract int getType();

    /**
     * Reads the data object written by toJson.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", getType());
            object.put("data", packData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
