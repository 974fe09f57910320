/*
 * Sets up one Robolectric app session for ad tests. AdSession initializes AdSdkManager, records an
 * installer for the app's own package and shows an AppCompatActivity that holds one FrameLayout.
 * Tests save placement lists built with detail, then call load. load runs an AdLoader2 into that
 * container and drains the main looper, so posted callbacks reach the Recorder before any
 * assertion. Recorder turns each callback into a string, so a whole sequence can be compared at
 * once.
 */
package com.mibenia.adcore

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ad.listener.AdListener2
import com.draranix.classicsmusic.R
import com.mibenia.adcore.bean.AdConfigData
import com.mibenia.adcore.bean.AdConfigData.AdConfigDetail
import com.mibenia.adcore.bean.AdConfigData.ShowLimit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Records what reaches the caller's listener: loaded, shown, dismissed and event codes. */
class Recorder : AdListener2 {
    /**
     * Events keep only their code, so failures with different errorCode or errorMsg read the same.
     */
    val events = mutableListOf<String>()
    override fun onLoadSuccess() { events += "loaded" }
    override fun onDisplayed() { events += "shown" }
    override fun onClosed() { events += "dismissed" }
    override fun onEvent(code: Int, errorCode: Int?, errorMsg: String?) { events += "event $code" }
}

/**
 * For example, detail("home", 1) gets the ad id "unit-home"; the third constructor argument is
 * always "app".
 */
fun detail(posCode: String, adType: Int, adId: String = "unit-$posCode", showLimit: ShowLimit? = null) =
    AdConfigDetail(adType, adId, "app", posCode, showLimit)

/** One app session: a Play Store install with the given ad config saved, an activity on screen. */
class AdSession(installer: String = "com.android.vending") {
    val app: Application = RuntimeEnvironment.getApplication()
    val activity: AppCompatActivity
    val container: FrameLayout

    init {
        AdSdkManager.initialize(app)
        AdSdkManager.debugMode = false
        // What the Play Store records for the apps it installs.
        @Suppress("DEPRECATION")
        app.packageManager.setInstallerPackageName(app.packageName, installer)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme goes on before setup() runs onCreate, because that is where AppCompatActivity
        // builds its views from it.
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    // AdConfigData takes facebook before admob, the reverse of these parameters, so keep the
    // positional order in step when editing.
    fun save(
        admob: List<AdConfigDetail>? = null, facebook: List<AdConfigDetail>? = null,
        pangle: List<AdConfigDetail>? = null, ironsource: List<AdConfigDetail>? = null,
        applovin: List<AdConfigDetail>? = null, clickLimit: Int = -1
    ) = AdSdkManager.instance.saveAdConfig(
        app, AdConfigData(facebook, admob, pangle, ironsource, applovin, 0, clickLimit)
    )

    /** Loads a placement the way the app does and lets the stand-in SDK deliver. */
    fun load(placement: String, configure: AdConfig.() -> Unit = {}): Pair<AdLoader2, Recorder> {
        val loader = AdLoader2(activity)
        val recorder = Recorder()
        val config = AdConfig().apply {
            placementId = placement
            container = this@AdSession.container
            // Set before configure() so that a test's block can still turn preload back on.
            preloadEnabled = false
            configure()
        }
        loader.load(config, recorder)
        idle()
        return loader to recorder
    }

    // Runs every task already due on the main looper; delayed posts stay queued.
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
