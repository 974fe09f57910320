// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /**
     * Does nothing here, and loads work without it, where the SDK expects initialize before the
     * first load.
     */
    public static void initialize(Context context) {
    }

    /** Every SDK callback of the stand-in is delivered through here, on the main looper. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Loads with a placement id deliver onAdLoaded, without one the SDK's error. */
    static void deliverLoad(Ad ad, String placementId, AdListener listener, Runnable onLoaded) {
        post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(ad, new AdError(1002, "Ad was re-loaded too frequently or placement id is empty"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
