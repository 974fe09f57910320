// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.AdLabel;

/** A banner is a plain view that shows a labelled box once loaded. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private boolean destroyed;

    /**
     * adSize is ignored: the label fills whatever height the container gives, where the SDK's
     * banner takes the size's height.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        AudienceNetworkAds.deliverLoad(this, placementId, config == null ? null : config.listener, () -> {
            removeAllViews();
            addView(AdLabel.create(getContext(), "Facebook banner ad", "#DCE8FF"),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
