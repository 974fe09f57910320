// Stand-in for Google Mobile Ads (play-services-ads): plain, deterministic, no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
