// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner is a plain view that shows a labelled box once loaded. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private boolean destroyed;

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
            TextView label = new TextView(getContext());
            label.setText("Facebook banner ad");
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.parseColor("#DCE8FF"));
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
