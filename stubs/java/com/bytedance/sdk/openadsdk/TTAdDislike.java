// Stand-in for Pangle (com.bytedance.sdk.openadsdk): plain, deterministic, no network.
package com.bytedance.sdk.openadsdk;

/** The dislike dialog: showing it picks the first reason. */
public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        // Picks reason 0 at once, with none of Pangle's dialog or user choice.
        if (callback != null) callback.onSelected(0, "Not interested");
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onRefuse();

        void onCancel();
    }
}
