/*
 * Holds a custom chat message's payload and picks a MatchAttachment or an ApplyAttachment by an
 * integer type. The payload is filled either from a map of remote extension fields or from a JSON
 * string. parseData ignores its input and packData returns an empty object, so neither one carries
 * the sub-attachments.
 */
package com.zalvivio.cooperation.function.chat.msglist.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义消息附着--作为消息大Model
 */

public class DefaultAttachment extends CustomAttachment {


    private MatchAttachment matchAttachment;
    private ApplyAttachment applyAttachment;
    /**
     * Stays Match (0) until one of the parse methods sets it.
     */
    private int type = CustomAttachmentType.Match;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MatchAttachment getMatchAttachment() {
        return matchAttachment;
    }

    public void setMatchAttachment(MatchAttachment matchAttachment) {
        this.matchAttachment = matchAttachment;
    }

    public ApplyAttachment getApplyAttachment() {
        return applyAttachment;
    }

    public void setApplyAttachment(ApplyAttachment applyAttachment) {
        this.applyAttachment = applyAttachment;
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    public void parseExtension(Map<String, Object> remoteExtension) {
        // The cast unboxes the "type" entry, so a missing key or a non-Integer value throws. A
        // type other than 0 or 1 leaves both sub-attachments unchanged.
        type = (int) remoteExtension.get("type");
        if (type == CustomAttachmentType.Match){
            matchAttachment = new MatchAttachment();
            matchAttachment.parseExtension(remoteExtension);
        }else if (type == CustomAttachmentType.Apply){
            applyAttachment = new ApplyAttachment();
            applyAttachment.parseExtension(remoteExtension);
        }
    }

    /**
     * Reads only the type and leaves both sub-attachments as they were, so no points or apply data
     * are parsed here.
     */
    public void parseExtensionType(Map<String, Object> remoteExtension){
        type = (int) remoteExtension.get("type");
    }


    public void parseExtension(String content){
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt gives 0 (Match) when "type" is absent. The "apply" object is parsed whatever
            // the type is. A malformed string is only logged, so the values from before the call
            // remain.
            type = jsonObject.optInt("type") ;
            applyAttachment = new ApplyAttachment();
            applyAttachment.parseExtension(jsonObject.optJSONObject("apply"));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

}
