// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The AdChoices mark. */
public class AdOptionsView extends LinearLayout {
    /**
     * Ignores ad and layout; the SDK's view is a tappable icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("AdChoices");
        mark.setTextSize(10);
        addView(mark);
    }
}
