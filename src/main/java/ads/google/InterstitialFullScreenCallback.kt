/*
 * Forwards the full-screen events of a shown interstitial to its provider's innerListener, each
 * after the FullScreenContentCallback base method runs: dismissal as onClosed, a successful show
 * as onDisplayed, and a show failure as a CODE_FAILED event carrying the SDK's code and message.
 */
package ads.google

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.result.ResultCodes

class InterstitialFullScreenCallback(private val provider: InterstitialAdProvider) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        provider.innerListener.onClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        provider.innerListener.onEvent(ResultCodes.CODE_FAILED, adError.code, adError.message)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        provider.innerListener.onDisplayed()
    }

}
