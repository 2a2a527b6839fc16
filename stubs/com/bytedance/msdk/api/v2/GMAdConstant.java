/* Stand-in for the GroMore SDK's GMAdConstant: not the real GroMore SDK. Only the members the adapters call. */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {

    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
