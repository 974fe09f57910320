package com.mibenia.adcore.base

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdSdkManager
import com.mibenia.adcore.R
import com.mibenia.adcore.utils.ListenableCountDownTimer
import app.ad.intercept.AdInterceptor
import app.ad.listener.AdListener2
import java.util.Locale
import app.result.ResultCodes

abstract class BaseAdManager(context: Activity, config: AdConfig, listener: AdListener2? = null) :
    AdListener2 {
    var activity: Activity = context
    // Named apart from the constructor parameter, so that innerListener reads the config that
    // setConfig last gave, not the first one.
    var superAdConfig: AdConfig = config
    var parentListener: AdListener2? = listener
    val tag = "SuperAdSDK : " + this.javaClass.simpleName
    private var loadStartTime = 0L //加载开始
    private var loadEndTime = 0L //加载结束
    private var loadingTimer: ListenableCountDownTimer? = null //加载超时定时器
    private var loading = false //加载中
    private var timeOut = false //加载超时 表示展示已经不能再进行了
    private var adClosed = false //关闭了 超时倒计时也不进行了
    private var loadError = false //已出错 后续错误不再回调
    private var loadingDialog: Dialog? = null //加载提示弹窗
    private val interceptors = mutableListOf<AdInterceptor>()

    abstract fun isAdReady(): Boolean
    abstract fun doLoad()
    abstract fun release()
    abstract fun shouldSkipLoad(): Boolean //是否跳过加载广告
    abstract fun resetState()
    abstract fun getAdObject(): Any?

    val innerListener = object : AdListener2 {
        override fun onClicked() {
            debugLog(tag)
            AdSdkManager.instance.adClickInterceptor.recordClick()
            parentListener?.onClicked()
            this@BaseAdManager.onClicked()
        }

        override fun onClosed() {
            debugLog(tag)
            resetState()
            parentListener?.onClosed()
            this@BaseAdManager.onClosed()
            //开启预加载
            if (isPreloadEnabled()) {
                superAdConfig.preloadOnly = true
                loadAd()
            }
        }

        override fun onDestroyed() {
            debugLog(tag)
            resetState()
            loading = false
            dismissLoadingDialog()
            if (superAdConfig.loadTimeout != 0L) cancelLoadingTimer()
            parentListener?.onDestroyed()
            this@BaseAdManager.onDestroyed()
        }

        // Only the first event after loadAd reaches the listeners. Any non-zero code closes the
        // gate until the next loadAd. Code -3 (a blocked load, or a preload that starts next)
        // keeps the subclass state.
        override fun onEvent(code: Int, errorCode: Int?, errorMsg: String?) {
            debugLog("onAdLoadError = ${code}__${errorCode}__$errorMsg")
            loadEndTime = System.currentTimeMillis()
            loading = false
            if (code != ResultCodes.CODE_SKIPPED) resetState()
            dismissLoadingDialog()
            if (superAdConfig.loadTimeout != 0L) cancelLoadingTimer()
            if (!loadError) {
                parentListener?.onEvent(code, errorCode, errorMsg)
                this@BaseAdManager.onEvent(code, errorCode, errorMsg)
            }
            if (code != 0) loadError = true
        }

        override fun onLoadSuccess() {
            debugLog(tag)
            loadEndTime = System.currentTimeMillis()
            loading = false
            dismissLoadingDialog()
            if (superAdConfig.loadTimeout != 0L) cancelLoadingTimer()
            parentListener?.onLoadSuccess()
            this@BaseAdManager.onLoadSuccess()
            // For ordinary ads this reports -1 through showAd if the load had already timed
            // out.
            if (!isPreloadOnly() && !isPreloadAvailable() && !isPreloadAd()) {//非特殊广告
                showAd()
            }
        }

        override fun onDisplayed() {
            debugLog(tag)
            // Tells the timeout timer that the ad appeared, so no -2 is reported.
            adClosed = true
            AdSdkManager.instance.adShowInterceptor.recordShow(superAdConfig)
            parentListener?.onDisplayed()
            this@BaseAdManager.onDisplayed()
        }

        override fun onLoadStart() {
            debugLog(tag)
            logDebugInfo()
            loadStartTime = System.currentTimeMillis()
            loadEndTime = 0L
            if (superAdConfig.loadTimeout != 0L) startLoadingTimer()
            if (superAdConfig.showLoadingDialog) showLoadingDialog()
            loading = true
            parentListener?.onLoadStart()
            this@BaseAdManager.onLoadStart()
        }
    }

    /**
     * Starts one load: clears the error gate, applies the gates and interceptors, then marks the
     * load started and calls doLoad. While a load is running it only reports -3.
     */
    open fun loadAd() {
        if (loading) {
            // Told to the listeners only: the running load keeps its flag, timer, dialog and gate.
            parentListener?.onEvent(ResultCodes.CODE_SKIPPED, 0, "load ad but last ad is loading now")
            this.onEvent(ResultCodes.CODE_SKIPPED, 0, "load ad but last ad is loading now")
            return
        }
        // Cleared here so that even a blocked load's event below reaches the listeners.
        loadError = false
        timeOut = false
        adClosed = false
        // Once preloadOnly is set, as after a successful preload, interceptors and shouldSkipLoad
        // are bypassed.
        if (!isPreloadOnly()) {
            for (interceptor in interceptors) {
                if (interceptor.shouldBlock(activity, superAdConfig)) {
                    innerListener.onEvent(ResultCodes.CODE_SKIPPED, 0, "load ad but is limit = " + interceptor.javaClass.simpleName)
                    return
                }
            }
            if (shouldSkipLoad()) return
            if (isPreloadAvailable() && !isPreloadAd()) {
                superAdConfig.preloadOnly = true
                // This -3 also sets loadError, so later events from this same request are not
                // passed to the listeners.
                innerListener.onEvent(ResultCodes.CODE_SKIPPED, 0, "show preload ad but ad not fill , preload the next one")
            }
        }
        // Must come before doLoad: it records loadStartTime, arms the timeout timer and sets
        // loading before the request can call back.
        innerListener.onLoadStart()
        doLoad()
    }

    /** Logs to logcat only in the ad core's debug mode. */
    fun debugLog(msg: String) {
        if (AdSdkManager.debugMode) Log.d(AdSdkManager.LOG_TAG, "$tag $msg")
    }

    open fun showAd(): Boolean {
        if (timeOut) {
            innerListener.onEvent(ResultCodes.CODE_FAILED, null, "show ad but is time over")
            return false
        }
        return true
    }

    fun addInterceptors(interceptor: List<AdInterceptor>) {
        interceptors.addAll(interceptor)
    }

    /**
     * While a load is running, loadEndTime is 0 and the result is false. For example, start 1000
     * and end 32000 give 31000 > 30000, which is true.
     */
    fun isLoadTooLong(): Boolean = loadEndTime - loadStartTime > 30000L

    fun isPreloadAd(): Boolean = superAdConfig.hidden

    fun isPreloadOnly(): Boolean = superAdConfig.preloadOnly

    fun isPreloadEnabled(): Boolean = superAdConfig.preloadEnabled

    fun isPreloadAvailable(): Boolean = superAdConfig.muted

    private fun cancelLoadingTimer() {
        loadingTimer?.cancel()
        loadingTimer = null
    }

    private fun dismissLoadingDialog() {
        // Failures from dismissing are swallowed so the listener callbacks still run.
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (e: Exception) {
        }
    }

    private fun startLoadingTimer() {
        debugLog("------startLoadingTimer=" + superAdConfig.loadTimeout)
        cancelLoadingTimer()
        // Ticks every 100 ms for loadTimeout ms. A loadTimeout of 0 means no timer is ever started.
        loadingTimer = ListenableCountDownTimer(superAdConfig.loadTimeout, 100).apply {
            setListener { _, isOver->
                if (isOver) {//倒计时结束
                    debugLog("------endLoadingTimer=$adClosed")
                    // Reports -2 once, then blocks showAd. The -2 also sets loadError, so later
                    // errors for this load are not passed on.
                    if (!adClosed) {
                        //表示展示广告超时
                        innerListener.onEvent(
                            ResultCodes.CODE_CANCELLED, null, "loading ad timeout"
                        )
                        timeOut = true
                    }
                }
            }
            start()
        }
    }

    private fun showLoadingDialog() {
        try {
            dismissLoadingDialog()
            loadingDialog = Dialog(
                activity,
                R.style.AdCore_CommonDialogStyle
            )
                .apply {
                    setContentView(R.layout.adcore_dialog_ad_show_hint)
                }
            // Cannot be closed by the user; only onEvent, onLoadSuccess or the next show removes it.
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.show()
        } catch (e: Exception) {
        }
    }

    private fun logDebugInfo() {
        debugLog(
            "------hashCode=${getAdObject()?.hashCode()}  adCode=${superAdConfig.placementId}" + "  adId=${superAdConfig.adId}  adType=${superAdConfig.adType?.name}"
        )
    }

    fun logEvent(eventName: String) {
        FirebaseAnalytics.getInstance(activity).apply {
            val bundle = Bundle()
            putCommonParams(bundle)
            logEvent(eventName, bundle)
        }
    }

    fun logErrorEvent(eventName: String, code: Int, errorCode: Int?, errorMsg: String?) {
        FirebaseAnalytics.getInstance(activity).apply {
            val bundle = Bundle()

            putCommonParams(bundle)

            // A null errorCode or errorMsg is logged as the text "null".
            bundle.putString("error_code", errorCode.toString())
            bundle.putString("error_msg", errorMsg.toString())
            logEvent(eventName, bundle)
        }
    }

    fun logLoadEvent(eventName: String) {
        FirebaseAnalytics.getInstance(activity).apply {
            val bundle = Bundle()

            putCommonParams(bundle)

            logEvent(eventName, bundle)
        }
    }

    fun logShowEvent(eventName: String) {
        FirebaseAnalytics.getInstance(activity).apply {
            val bundle = Bundle()

            putCommonParams(bundle)

            logEvent(eventName, bundle)
        }
    }

    fun logImpressionEvent(eventName: String) {
        FirebaseAnalytics.getInstance(activity).apply {
            val bundle = Bundle()

            putCommonParams(bundle)

            logEvent(eventName, bundle)
        }
    }

    private fun putCommonParams(bundle: Bundle) {
        bundle.putString("ad_id", superAdConfig.adId)
        // Elapsed ms since the last load start. Before any load, loadStartTime is 0, so this is
        // the current epoch time.
        bundle.putLong("time", System.currentTimeMillis() - loadStartTime)
        bundle.putString("adCode", superAdConfig.placementId.toString())
        bundle.putString("ad_user_id", AdSdkManager.instance.advertisingId)
        bundle.putString("regionCode", Locale.getDefault().country)
        bundle.putString("deviceName", Build.BRAND + " " + Build.MODEL)
    }

    /**
     * Replaces only the config and listener; loading, timer and error flags are kept.
     */
    fun setConfig(superAdConfig: AdConfig, listener: AdListener2?) {
        this.superAdConfig = superAdConfig
        this.parentListener = listener
    }
}
