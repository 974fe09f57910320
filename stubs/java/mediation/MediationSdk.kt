// Stand-in for the mediation SDK (ironSource-style): plain, deterministic, no network.
package mediation

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import stubs.AdLabel

/**
 * A load with an ad unit id delivers onAdLoaded on the main looper (a banner gets a plain view),
 * without one onAdLoadFailed; showing an interstitial reports shown, then closed.
 */
object MediationSdk {
    private val handler = Handler(Looper.getMainLooper())
    private var debug = false
    var appKey: String? = null
        private set

    interface Listener {
        fun onAdLoaded(view: View?)
        fun onAdLoadFailed(code: Int, message: String)
        fun onAdShown()
        fun onAdClosed()
        fun onAdClicked()
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun init(application: Application, appKey: String) {
        this.appKey = appKey
        if (debug) Log.d("MediationSdk", "init $appKey")
    }

    fun loadInterstitial(adUnitId: String?, listener: Listener) = load(adUnitId, listener) { null }

    fun loadBanner(context: Context, adUnitId: String?, listener: Listener) = load(adUnitId, listener) {
        AdLabel.create(context, "Mediation banner ad", "#E0FFE0").apply {
            setOnClickListener { listener.onAdClicked() }
        }
    }

    fun showInterstitial(listener: Listener) {
        handler.post {
            listener.onAdShown()
            listener.onAdClosed()
        }
    }

    private fun load(adUnitId: String?, listener: Listener, view: () -> View?) {
        handler.post {
            if (adUnitId.isNullOrEmpty()) listener.onAdLoadFailed(510, "No ad unit id")
            else listener.onAdLoaded(view())
        }
    }
}
