/*
 * Carries one server reply as a code, a message and typed data, with the JSON key names kept as
 * constants alongside. Success depends only on the code being equal to
 * ServerConfigs.RESPONSE_STATUS_SUCCESS.
 */
package com.zalnolor.baseproject.bean;

import com.zalnolor.baseproject.config.ServerConfigs;

import java.io.Serializable;

/**
 * 服务器返回的统一结构：{"code":..,"message":..,"data":..}
 */
public class ResponseBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String RESPONSE_CODE_KEY = "code";
    public static final String RESPONSE_MESSAGE_KEY = "message";
    public static final String RESPONSE_DATA_KEY = "data";

    private String code;
    private String message;
    private T data;

    public ResponseBean() {
    }

    public boolean isSuccess() {
        // The constant is on the left, so a null code gives false instead of throwing.
        return ServerConfigs.RESPONSE_STATUS_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
