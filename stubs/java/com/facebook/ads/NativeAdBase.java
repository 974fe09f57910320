// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A native ad carries fixed sample texts; registering a view tracks clicks on the given views. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private View registeredView;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getAdvertiserName() {
        return "Sample Advertiser";
    }

    public String getAdBodyText() {
        return "A sample ad from the Audience Network stand-in.";
    }

    public String getAdSocialContext() {
        return "Sponsored content";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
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

    public void unregisterView() {
        registeredView = null;
    }

    void register(View view, java.util.List<View> clickableViews) {
        registeredView = view;
        AdListener l = listener;
        for (View v : clickableViews) {
            v.setOnClickListener(c -> {
                if (l != null) l.onAdClicked(this);
            });
        }
        AudienceNetworkAds.post(() -> {
            if (l != null && registeredView == view) l.onLoggingImpression(this);
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
        registeredView = null;
    }
}
