// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** Reports displayed, then dismissed. */
    public boolean show() {
        // Shows nothing; dismissed follows displayed at once, not when the user closes it.
        if (!loaded || isAdInvalidated()) return false;
        loaded = false;
        InterstitialAdListener l = (InterstitialAdListener) listener;
        AudienceNetworkAds.post(() -> {
            if (l == null) return;
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
            l.onInterstitialDismissed(this);
        });
        return true;
    }
}
