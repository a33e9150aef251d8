/*
 * Stand-in for NetEase NIM's AudioAttachment, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment implements MsgAttachment {
    private String path;
    private long duration;

    public AudioAttachment(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    /** Local file of the recording. */
    public String getPath() {
        return path;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("path", path);
            json.put("dur", duration);
            return json.toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
