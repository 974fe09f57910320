// Stand-in for AppLovin MAX (com.applovin): plain, deterministic, no network.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** A banner is a plain view; it reports displayed when it is attached to a window with an ad. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            // In this stub every non-empty unit id loads, unlike MAX, where a banner request can
            // fail with no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "No ad unit id"));
                return;
            }
            ad = new MaxAd(adUnitId);
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("AppLovin banner ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.DKGRAY);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && listener != null) listener.onAdDisplayed(ad);
    }

    public void destroy() {
        listener = null;
        ad = null;
        removeAllViews();
    }
}
