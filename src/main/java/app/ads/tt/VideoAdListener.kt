package app.ads.tt

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * Forwards playback callbacks to the owner's listener; closing the ad reports onClosed().
 */
class VideoAdListener(private val owner: TtFullScreenVideoAd) :
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdClose() {
        owner.innerListener.onClosed()
    }

    override fun onAdShow() {
        owner.innerListener.onDisplayed()
    }

    override fun onAdVideoBarClick() {
        owner.innerListener.onClicked()
    }

    override fun onVideoComplete() {}

    override fun onSkippedVideo() {}
}
