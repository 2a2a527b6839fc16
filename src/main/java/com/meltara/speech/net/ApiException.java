/*
 * Carries a numeric code and a message for a failed request, whether it is a server code, an HTTP
 * status or a network error. Both values are also folded into the Throwable message, and the
 * three-argument form keeps the cause.
 */
package com.meltara.speech.net;

@SuppressWarnings("all")
public class ApiException extends Exception {

    public int code;
    public String message;

    public ApiException(int code, String message) {
        super("code = " + code + ", message = " + message);
        this.code = code;
        this.message = message;
    }

    public ApiException(int code, String message, Throwable throwable) {
        super("code = " + code + ", message = " + message, throwable);
        this.code = code;
        this.message = message;
    }
}
