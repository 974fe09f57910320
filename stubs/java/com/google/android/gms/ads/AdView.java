// Stand-in for Google Mobile Ads (play-services-ads): plain, deterministic, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.AdLabel;

/** A banner is a plain view that shows a labelled box once loaded. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The labelled box fills the container whatever the size. */
    public void setAdSize(AdSize adSize) {
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            // Without a listener nothing loads, and the ad size is never checked, where the SDK
            // loads anyway and requires setAdSize before loadAd.
            if (adListener == null) return;
            LoadAdError error = MobileAds.check(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            removeAllViews();
            addView(AdLabel.create(getContext(), "Google banner ad", "#FFF3C4"),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
