// Stand-in for Pangle (com.bytedance.sdk.openadsdk): plain, deterministic, no network.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        /**
         * These settings are ignored in this stub, while Pangle's init uses them, app id included.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder coppa(int coppa) {
            return this;
        }

        public Builder setGDPR(int gdpr) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
