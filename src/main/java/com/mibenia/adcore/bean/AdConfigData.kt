/*
 * Holds ad configuration by network: each network has an optional list of placements with ids and
 * an optional show limit, plus global interval and click-limit values.
 */
package com.mibenia.adcore.bean

data class AdConfigData(
    val facebook: List<AdConfigDetail>?,
    val admob: List<AdConfigDetail>?,
    val pangle: List<AdConfigDetail>?,
    val ironsource: List<AdConfigDetail>?,
    val applovin: List<AdConfigDetail>?,
    val kaipinAdShowInterval: Int = 0,
    val adClickLimit: Int = -1,
) {
    data class AdConfigDetail(
        val adType: Int?,
        val adId: String?,
        val appId: String?,
        val posCode: String?,
        val showLimit: ShowLimit?
    )

    data class ShowLimit(val probability: Int?, val interval: Int?)
}
