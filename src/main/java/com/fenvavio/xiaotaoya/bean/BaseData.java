/*
 * Gson fills this envelope for every server reply. T comes from the TypeToken of the request, and
 * status is the server's own success flag.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * 服务端统一返回结构 {status, message, data}
 */
public class BaseData<T> {

    public boolean status;
    public String message;
    public T data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
