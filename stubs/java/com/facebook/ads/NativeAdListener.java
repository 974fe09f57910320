// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    /**
     * Never called in this stub.
     */
    void onMediaDownloaded(Ad ad);
}
