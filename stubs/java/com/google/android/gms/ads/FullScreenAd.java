// Stand-in for Google Mobile Ads (play-services-ads): what its full-screen ads (app open, interstitial) share.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Hands the ad to the callback on the main looper, or the "invalid request" error without an ad unit id. */
    protected static <T extends FullScreenAd> void load(String adUnitId, AdLoadCallback<T> callback, T ad) {
        MobileAds.post(() -> {
            LoadAdError error = MobileAds.check(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Ignores the activity and draws nothing; dismissed follows shown at once, not when the user
     * closes the ad.
     */
    public void show(Activity activity) {
        FullScreenContentCallback.showAndDismiss(fullScreenContentCallback);
    }
}
