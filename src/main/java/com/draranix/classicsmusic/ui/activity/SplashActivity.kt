/*
 * Shows a launch screen that chooses between fetching the app config and showing a splash ad, and
 * it always ends by opening MainActivity. If an ad config is already stored, it requests the
 * splash ad straight away. Otherwise it asks the server for the config, saves the returned ad
 * config, and then requests the ad. A failed config request is retried every second up to a limit.
 * Any ad outcome, a config without ads, or running out of retries leads to goToMain. A "scheme"
 * extra on the launch intent is also opened as a separate implicit intent.
 */
package com.draranix.classicsmusic.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.ui.base.XBaseActivity
import com.draranix.classicsmusic.net.Resource
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdLoader2
import com.mibenia.adcore.AdSdkManager
import com.mibenia.adcore.view.NativeSplashView
import app.ad.listener.AdListener2

class SplashActivity : XBaseActivity() {

    private val handler = Handler()
    /**
     * Counts failed config requests, and fetchConfig gives up once the count passes 4.
     */
    private var retryCount = 0

    // 开屏广告加载器
    private val splashAdManager: AdLoader2 by lazy { AdLoader2(this) }
    private val adManagerB: AdLoader2 by lazy { AdLoader2(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        handleSchemeIntent()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val adConfig = AdSdkManager.instance.loadAdConfig(application)
        if (adConfig == null) {
            // 还没有广告配置，先拉取配置
            fetchConfig()
        } else {
            // 已经有了广告配置，先展示开屏
            showSplashAd()
        }
    }

    /** 处理应用外跳转 */
    private fun handleSchemeIntent() {
        val scheme = intent?.extras?.getString("scheme")
        if (TextUtils.isEmpty(scheme).not()) {
            val schemeIntent = Intent()
            schemeIntent.data = Uri.parse(scheme)
            schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector leaves an implicit intent resolved only by its
            // data URI and the BROWSABLE category, so only activities that accept browsable links
            // can receive it.
            schemeIntent.component = null
            schemeIntent.selector = null
            startActivity(schemeIntent)
        }
    }

    private fun goToMain(){
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**展示开屏广告 */
    private fun showSplashAd() {
        requestSplashAd()
    }

    // 开屏广告的加载位置 ID, 请修改成自己的广告位id
    private fun requestSplashAd() {
        // The ad is requested without preloading and without a loading dialog, full screen, and
        // rendered through NativeSplashView with the two layouts set below.
        val adConfig = AdConfig()
        adConfig.placementId = "A10"
        adConfig.showLoadingDialog = false
        adConfig.loadTimeout = 8000
        adConfig.preloadEnabled = false
        adConfig.fullScreen = true
        // 展示的广告位
        adConfig.viewClass = NativeSplashView::class.java
        adConfig.facebookNativeLayout = R.layout.facebook_native_layout_1
        adConfig.layoutRes = R.layout.facebook_native_splash_fragment_1
        // 拉取广告
        splashAdManager.load(adConfig, object : AdListener2 {
            // Closing the ad and every other reported event both lead to MainActivity, so the
            // splash waits for nothing beyond the loader's own outcome.
            override fun onClosed() {
                goToMain()
            }

            override fun onEvent(eventType: Int, errorCode: Int?, message: String?) {
                goToMain()
            }
        })
    }

    private fun fetchConfig() {
        netViewModel.loadAppConfig().observe(this) {
            if (it.code == Resource.SUCCESS) {
                // A successful response that has no data, or no ad config, skips the ad entirely.
                if (it.data != null && it.data.adConfig != null) {
                    // 保存广告配置
                    AdSdkManager.instance.saveAdConfig(this@SplashActivity, it.data.adConfig)
                    // 拉取开屏广告
                    showSplashAd()
                } else {
                    goToMain()
                }
            } else {
                // Example: the first failure sets the count to 1 and retries after 1000 ms. The
                // fifth failure makes it 5, which is above 4, so after five failed requests in all
                // the app opens MainActivity.
                retryCount++
                if (retryCount > 4) {
                    goToMain()
                } else {
                    handler.postDelayed({ fetchConfig() }, 1000)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish, so the fade replaces the default exit transition,
        // including when goToMain closes the splash.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed fetchConfig so that a retry cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        splashAdManager.release()
        adManagerB.release()
    }

    // 禁止使用返回键
    override fun onBackPressed() {
    }

}
