// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A native ad carries fixed sample texts; registering a view tracks clicks on the given views. */
public abstract class NativeAdBase extends LoadableAd {
    private View registeredView;

    public NativeAdBase(Context context, String placementId) {
        super(placementId);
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
        // Reports the impression right after registering, whether or not the view is on screen,
        // where the SDK waits until it is visible.
        AudienceNetworkAds.post(() -> {
            if (l != null && registeredView == view) l.onLoggingImpression(this);
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        registeredView = null;
    }
}
