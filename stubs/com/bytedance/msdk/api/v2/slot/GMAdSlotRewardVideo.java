/* Stand-in for the GroMore SDK's GMAdSlotRewardVideo: not the real GroMore SDK. Only what the example calls. */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {

    private GMAdSlotRewardVideo() {
    }

    public static class Builder {
        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
