// Stand-in for Facebook Audience Network (com.facebook.ads): what its interstitial and native ads share.
package com.facebook.ads;

/** Loads through AudienceNetworkAds; destroy invalidates the ad and drops its listener. */
public abstract class LoadableAd implements Ad {
    private final String placementId;
    AdListener listener;
    boolean loaded;
    private boolean destroyed;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config == null ? null : config.listener;
        AudienceNetworkAds.deliverLoad(this, placementId, listener, () -> loaded = true);
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
