/*
 * Static, mutable slot settings that the ad code reads: slots sent as interstitials, a slot
 * mapping and the bidding-parameter switch. All stay empty or off until they are set.
 */
package com.fenvavio.xiaotaoya;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告位配置：哪些激励广告位实际走插屏、广告位映射、是否带竞价参数
 */
public class AdSlotHelper {

    /** 走插屏的广告位 */
    public static final Set<String> interstitialSlots = new HashSet<>();
    /** 广告位映射：有映射的广告位也走插屏 */
    public static final Map<String, String> mappedSlots = new HashMap<>();
    /** 是否在请求中带上竞价参数 */
    public static boolean biddingParamsEnabled = false;

    public static boolean isInterstitialSlot(String slotId) {
        return interstitialSlots.contains(slotId);
    }

    /**
     * Returns null for a slot with no mapping.
     */
    public static String getMappedSlotId(String slotId) {
        return mappedSlots.get(slotId);
    }

    public static boolean isBiddingParamsEnabled() {
        return biddingParamsEnabled;
    }
}
