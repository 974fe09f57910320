package ads.google

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Passes the show, dismiss and show-failure events of a loaded interstitial to the provider's
 * inner listener, after the default handling.
 */
class InterstitialFullScreenCallback(private val provider: InterstitialAdProvider) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        provider.innerListener.onClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        provider.innerListener.onEvent(-1, adError.code, adError.message)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        provider.innerListener.onDisplayed()
    }

}
