/* Stand-in for the GroMore SDK's GMCustomServiceConfig: not the real GroMore SDK. GroMore builds it from the
   network slot configured in its console; here the one running GroMore's part builds it. */
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomServiceConfig {

    private final String adnNetworkSlotId;

    public GMCustomServiceConfig(String adnNetworkSlotId) {
        this.adnNetworkSlotId = adnNetworkSlotId;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }
}
