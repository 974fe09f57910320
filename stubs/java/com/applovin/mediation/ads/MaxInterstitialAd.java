// Stand-in for AppLovin MAX (com.applovin): plain, deterministic, no network.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "No ad unit id"));
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    /** Reports displayed, then hidden. */
    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        MaxAdListener l = listener;
        handler.post(() -> {
            if (l == null) return;
            if (shown == null) {
                l.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready"));
                return;
            }
            l.onAdDisplayed(shown);
            // In this stub onAdHidden follows straight after onAdDisplayed, unlike MAX, where it
            // comes only when the user closes the ad.
            l.onAdHidden(shown);
        });
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
