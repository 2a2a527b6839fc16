/*
 * Generic envelope for API responses. Each call chooses the type T of data, while code and msg
 * report the outcome.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * 接口返回的统一外层：{code, msg, data}，code 为 200 表示成功
 */
public class HttpResponse<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
