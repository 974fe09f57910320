/*
 * Loads one native feed ad and builds its view from a local layout. doLoad() keeps the first ad
 * returned and signals onLoadSuccess(). showAd() inflates tt_native_feed_layout into the
 * configured container, replacing its children, and bindData() fills in the title, description,
 * images and action button. It then registers the views with the SDK, which handles click and
 * impression tracking. Choosing a dislike option clears the container. Clicks and impressions
 * reach innerListener, and each callback override logs a native-specific event.
 */
package app.ads.tt

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ad.listener.AdListener2
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.R
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class TtNativeFeedAd(context: Activity, superAdConfig: AdConfig, parentListener: AdListener2? = null) :
    BaseAdManager(context, superAdConfig, parentListener) {

    private var ttNativeAd: TTNativeAd? = null
    override fun getAdObject(): Any? = ttNativeAd

    /**
     * Attaches the SDK dislike dialog to dislikeView. Picking any option empties the whole
     * container, while refusing or cancelling leaves the ad in place; if the SDK returns no
     * dialog, a click does nothing.
     */
    private fun addDislikeOption(ttNativeAd: TTNativeAd, dislikeView: View) {
        val dislikeDialog = ttNativeAd.getDislikeDialog(activity)
        dislikeDialog?.setDislikeInteractionCallback(object :
            TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                superAdConfig.container?.removeAllViews()
            }

            override fun onRefuse() {}
            override fun onCancel() {}
        })

        dislikeView.setOnClickListener {
            //主动调用dislike弹窗
            dislikeDialog?.showDislikeDialog()
        }
    }

    private fun show(nativeContainer: ViewGroup?, layoutId: Int) {
        // The container is passed only for layout params, with attachToRoot false, so the view is
        // added explicitly after the old children are removed.
        val nativeView = LayoutInflater.from(activity).inflate(layoutId, nativeContainer, false)

        nativeContainer?.removeAllViews()
        nativeContainer?.addView(nativeView)
        // Needs a held ad; showAd() checks isAdReady() before calling this.
        bindData(nativeView, ttNativeAd!!)
    }

    /**
     * 绑定数据
     */
    private fun bindData(nativeView: View, ad: TTNativeAd) {

        //标题
        val title: TextView = nativeView.findViewById(R.id.tv_native_ad_title)
        title.text = ad.title

        //描述
        val desc: TextView = nativeView.findViewById(R.id.tv_native_ad_desc)
        desc.text = ad.description

        //dislike
        val dislikeView = nativeView.findViewById<ImageView>(R.id.img_native_dislike)
        addDislikeOption(ad, dislikeView)

        //大图
        val imgList: List<TTImage?>? = ad.imageList
        // Only the first image is loaded, and only when it is non-null and valid; otherwise
        // iv_native_image keeps what the layout gives it.
        if (!imgList.isNullOrEmpty()) {
            val image = imgList[0]
            if (image != null && image.isValid) {
                val nativeImg = nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(activity).load(image.imageUrl).into(nativeImg)
            }
        }
        //icon
        val icon: TTImage? = ad.icon
        // The icon follows the same rule: a missing or invalid icon leaves iv_native_icon
        // untouched.
        if (icon != null && icon.isValid) {
            val iconImg = nativeView.findViewById<ImageView>(R.id.iv_native_icon)
            Glide.with(activity).load(icon.imageUrl).into(iconImg)
        }
        //点击事件
        val creativeButton = nativeView.findViewById<Button>(R.id.btn_native_creative)
        // Value 4 gets the tt_native_banner_download label, 2 and 3 get tt_native_banner_view, and
        // 5 gets tt_native_banner_call; any other value hides the button.
        when (ad.interactionType) {
            4 -> {
                creativeButton.visibility = View.VISIBLE
                creativeButton.text = activity.getString(R.string.tt_native_banner_download)
            }
            2, 3 -> {
                creativeButton.visibility = View.VISIBLE
                creativeButton.text = activity.getString(R.string.tt_native_banner_view)
            }
            5 -> {
                creativeButton.visibility = View.VISIBLE
                creativeButton.text = activity.getString(R.string.tt_native_banner_call)
            }
            else ->
                creativeButton.visibility = View.GONE
        }
        //可点击的view
        val clickViewList: MutableList<View> = ArrayList()
        // The whole inflated view is a normal click area, while the button registered below is the
        // creative click area.
        clickViewList.add(nativeView)

        //触发创意广告的view（点击下载或拨打电话）
        val creativeViewList: MutableList<View> = ArrayList()
        creativeViewList.add(creativeButton)

        //注册视图
        ad.registerViewForInteraction(
            nativeView as ViewGroup, clickViewList, creativeViewList,
            dislikeView, object : TTNativeAd.AdInteractionListener {
                // Plain and creative clicks are both reported as the same onClicked() event.
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    innerListener.onClicked()
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    innerListener.onClicked()
                }

                // Display is reported when the SDK signals the impression, not when the view is
                // added to the container.
                override fun onAdShow(ad: TTNativeAd?) {
                    innerListener.onDisplayed()
                }
            }
        )
    }

    override fun isAdReady(): Boolean {
        return ttNativeAd != null
    }

    /**
     * Only the reference is dropped; views already placed in the container stay.
     */
    override fun resetState() {
        ttNativeAd = null
    }

    override fun shouldSkipLoad(): Boolean {
        return false
    }

    override fun showAd(): Boolean {
        // Unlike the banner and video adapters, a missing ad returns false here without an onEvent
        // failure.
        if (super.showAd() && isAdReady()) {
            show(superAdConfig.container, R.layout.tt_native_feed_layout)
            return true
        }

        return false
    }

    /**
     * The request sets only the code id.
     */
    override fun doLoad() {
        val adSlot = AdSlot.Builder()
            .setCodeId(superAdConfig.adId)
            .build()

        TTAdSdk.getAdManager()
            .createAdNative(activity)
            .loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, msg: String?) {
                    innerListener.onEvent(ResultCodes.CODE_FAILED, code, msg)
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                    // A null or empty list returns without storing the ad or signalling; only the
                    // first ad is kept.
                    ttNativeAd = ads?.firstOrNull() ?: return
                    innerListener.onLoadSuccess()
                }
            })
    }

    /**
     * Each override calls the base class, then logs a native-specific event name.
     */
    override fun onClicked() {
        super.onClicked()
        logEvent("ad_tt_native_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, msg: String?) {
        super.onEvent(code, errorCode, msg)
        logErrorEvent("ad_tt_native_failed", code, errorCode, msg)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_tt_native_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_tt_native_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }

    /**
     * Drops the ad reference, then reports onDestroyed, as the other adapters do.
     */
    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }
}
