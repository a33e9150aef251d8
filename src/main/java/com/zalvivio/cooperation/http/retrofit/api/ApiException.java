/*
 * Unchecked, so Rx functions can throw it; it keeps the server's code next to the message.
 */
package com.zalvivio.cooperation.http.retrofit.api;

/**
 * 服务器返回非成功 code 时抛出，message 为服务器的 msg
 */
public class ApiException extends RuntimeException {

    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
