/*
 * Forwards the full-screen events of a shown app open ad to its provider's innerListener:
 * dismissal as onClosed, a successful show as onDisplayed, and a show failure as a CODE_FAILED
 * event.
 */
package ads.google

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.result.ResultCodes

class AppOpenFullScreenCallback(private val provider: AppOpenAdProvider) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        provider.innerListener.onClosed()
    }

    /**
     * A null adError yields a null code and a null message.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
        provider.innerListener.onEvent(ResultCodes.CODE_FAILED, adError?.code, adError?.message)
    }

    override fun onAdShowedFullScreenContent() {
        provider.innerListener.onDisplayed()
    }

}
