package com.mibenia.adcore

import android.view.ViewGroup

import com.mibenia.adcore.view.AdView2

 /**
  * If adType and a non-empty adId are both set, AdLoader2 skips the placement lookup.
  * Otherwise it overwrites both with values resolved from placementId.
  */
 class AdConfig  {
    //广告占位ID
    var placementId: String? = null
    //按广告商和广告占位ID查得的广告id
    var adId: String? = null
    //指定广告商，不传则按广告占位ID查询
    var platform: AdPlatform? = null
    //广告位类型 谷歌原生激励插屏Banner
    var adType: AdType? = null
    //加载时是否显示加载提示弹窗
    var showLoadingDialog = false
    //加载超时(毫秒)，0 不计时
    var loadTimeout: Long = 0
    //容器，广告展示的UI父容器
    var container: ViewGroup? = null
    //关闭后是否预加载下一条
    var preloadEnabled = true
    //只预加载，加载成功后不展示
    var preloadOnly=false
    //是否禁用
    var muted=false
    //是否隐藏
    var hidden=false
    //原生广告布局 (谷歌 / Facebook)
    var googleNativeLayout=0
    var facebookNativeLayout=0
    //重试次数
    var retryCount=0
    //是否以 viewClass 的全屏弹窗展示原生广告
    var fullScreen=false
    //指定View类型
    var viewClass: Class<out AdView2?>? = null
    //广告view的资源布局
    var layoutRes = 0
    //一组候选广告商，查询广告商时使用
    var platforms: List<AdPlatform>? = null
}
