/*
 * Result contract for ApiRequest: each request's outcome reaches one of these two methods.
 */
package com.fenvavio.xiaotaoya.api;

/**
 * 接口回调：成功时为解析后的BaseData，失败时为错误码与信息；均在主线程回调
 */
public interface ApiCallback {

    void onSuccess(Object o);

    void onError(int errorCode, String msg);
}
