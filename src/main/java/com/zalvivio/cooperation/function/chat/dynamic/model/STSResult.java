/*
 * Carries four strings, each readable through a getter: an access key id, its secret, a security
 * token and an expiration. Nothing in the class sets them.
 */
package com.zalvivio.cooperation.function.chat.dynamic.model;

public class STSResult {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
