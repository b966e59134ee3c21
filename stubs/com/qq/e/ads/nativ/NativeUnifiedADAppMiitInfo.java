// Stand-in for the gdt ad SDK (not available here): only the members this project calls.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {

    private final String appName;

    public NativeUnifiedADAppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
