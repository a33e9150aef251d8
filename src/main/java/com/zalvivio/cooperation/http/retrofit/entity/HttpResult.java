/*
 * Gson fills the three fields by name from the reply's JSON, with T the data type of the Retrofit
 * method; HttpResultFunc checks the code before handing out data.
 */
package com.zalvivio.cooperation.http.retrofit.entity;

/**
 * 服务器返回的统一外层：code（"0000" 为成功）、msg、data
 */
public class HttpResult<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
