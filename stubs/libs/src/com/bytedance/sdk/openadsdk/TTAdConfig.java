// Stand-in for the ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk): the app id and name given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
