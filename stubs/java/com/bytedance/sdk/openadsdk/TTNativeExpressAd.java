// Stand-in for Pangle (com.bytedance.sdk.openadsdk): plain, deterministic, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import stubs.AdLabel;

/** A template banner: render() hands a plain view to onRenderSuccess. */
public class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            View view = AdLabel.create(context, "Pangle banner ad", "#FFE0E0");
            view.setOnClickListener(v -> l.onAdClicked(v, 1));
            // In this stub the size is always 320 by 50, whatever the slot asked for, while Pangle
            // reports the rendered size.
            l.onRenderSuccess(view, 320f, 50f);
            l.onAdShow(view, 1);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
