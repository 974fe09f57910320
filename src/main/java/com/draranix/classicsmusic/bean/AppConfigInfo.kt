/*
 * Holds app config data: the ad channel, download info, a notice and the ad core's config. Every
 * field is nullable. Notice.lastVersion is the only var, so it can change after creation.
 */
package com.draranix.classicsmusic.bean

import com.mibenia.adcore.bean.AdConfigData

data class AppConfigInfo(
    val adInfo: AdInfo?,
    val appInfo: AppInfo?,
    val notice: Notice?,
    val adConfig: AdConfigData?
) {
    data class Notice(
        val desc: String?,
        val `package`: String?,
        val title: String?,
        val isFocre: Int?,
        var lastVersion: String?
    )

    /**
     * app基础信息
     */
    data class AppInfo(
        val downloadUrl: String?,
        val intro: String?,
        val version: String?
    )

    data class AdInfo(
        val channel: String?
    )
}
