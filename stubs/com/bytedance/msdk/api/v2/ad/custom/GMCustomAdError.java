/* Stand-in for the GroMore SDK's GMCustomAdError: not the real GroMore SDK. Only the members the adapters and the example call. */
package com.bytedance.msdk.api.v2.ad.custom;

public class GMCustomAdError {

    private final int code;
    private final String message;

    public GMCustomAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "GMCustomAdError{code=" + code + ", message=" + message + "}";
    }
}
