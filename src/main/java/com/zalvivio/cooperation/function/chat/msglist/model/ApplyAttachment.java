package com.zalvivio.cooperation.function.chat.msglist.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * An application to join a group: who applies (account), to which group (groupId) and the
 * applicant's words (message). Read from the "apply" part of a message extension or notification.
 */
public class ApplyAttachment implements Serializable {

    private String account;
    private String groupId;
    private String message;

    public String getAccount() {
        return account;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The extension holds the application under "apply", as in notification content.
     */
    public void parseExtension(Map<String, Object> remoteExtension) {
        Map<String, Object> apply = (Map<String, Object>) remoteExtension.get("apply");
        account = (String) apply.get("account");
        groupId = (String) apply.get("groupId");
        message = (String) apply.get("message");
    }

    public void parseExtension(JSONObject apply) {
        account = apply.optString("account");
        groupId = apply.optString("groupId");
        message = apply.optString("message");
    }
}
