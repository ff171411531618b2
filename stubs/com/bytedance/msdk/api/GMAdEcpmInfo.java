package com.bytedance.msdk.api;

/** Stand-in for the ad SDK's price info: which ad network filled the ad. */
public class GMAdEcpmInfo {
    private final String adnName;

    public GMAdEcpmInfo(String adnName) {
        this.adnName = adnName;
    }

    public String getAdnName() {
        return adnName;
    }
}
