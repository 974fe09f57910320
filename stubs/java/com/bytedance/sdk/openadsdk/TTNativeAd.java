// Stand-in for Pangle (com.bytedance.sdk.openadsdk): plain, deterministic, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** A self-rendered ad with fixed texts and no images (so nothing is fetched). */
public class TTNativeAd {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public String getTitle() {
        return "Sample Pangle ad";
    }

    public String getDescription() {
        return "A sample ad from the Pangle stand-in.";
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public TTImage getIcon() {
        return null;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_DOWNLOAD;
    }

    /** Clicks on the given views are reported; the ad reports shown once registered. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        for (View v : clickViews) v.setOnClickListener(c -> listener.onAdClicked(c, this));
        for (View v : creativeViews) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
        // In this stub onAdShow is posted whether or not the container is ever on screen, whereas
        // Pangle reports show on exposure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
