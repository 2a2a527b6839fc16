/*
 * Process-wide bidding settings in a lazily created singleton: a set of enabled feature numbers
 * and a per-slot floor map, both filled from outside. Requests for a slot carry its floor as a
 * bid_floor extra, and the same floor decides whether a first interstitial price is too low.
 */
package com.fenvavio.xiaotaoya.advert.bidding;

import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 客户端竞价策略：功能开关、竞价请求参数、是否再请求一次插屏
 */
public class BiddingManager {

    public static class SingletonHolder {
        public static final BiddingManager instance = new BiddingManager();
    }

    public static BiddingManager getInstance() {
        return SingletonHolder.instance;
    }

    /** 已开启的功能：0 请求时带上竞价参数，1 把竞价结果通知广告平台 */
    public final Set<Integer> enabledFeatures = new HashSet<>();
    /** 各广告位的竞价底价（元/千次） */
    public final Map<String, Double> bidFloors = new HashMap<>();

    private BiddingManager() {}

    public boolean isFeatureEnabled(int feature) {
        return enabledFeatures.contains(feature);
    }

    /**
     * 广告位的竞价请求参数：有底价时带上bid_floor
     */
    public RequestParameters getRequestParameters(String slotId) {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        Double floor = bidFloors.get(slotId);
        if (floor != null) {
            // The floor goes in as Double's string form, so 400.0 becomes "400.0".
            builder.addExtra("bid_floor", String.valueOf(floor));
        }
        return builder.build();
    }

    /**
     * 第一次插屏的价格低于该广告位底价时，再请求一次
     */
    public boolean shouldRequestSecondAd(String price, String slotId) {
        Double floor = bidFloors.get(slotId);
        if (floor == null) {
            return false;
        }
        try {
            // A price of "300" against a floor of 400.0 gives true. A null or unparsable price
            // throws, is caught and gives false, and so does a slot with no floor.
            return Double.parseDouble(price) < floor;
        } catch (Exception e) {
            return false;
        }
    }
}
