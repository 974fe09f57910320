/*
 * Holds the ad unit IDs that getTestAdUnitId returns for Google placements while debugMode is
 * true.
 */
package com.mibenia.adcore

object TestAdUnitIds {
    const val bannerTestId = "ca-app-pub-3940256099942544/6300978111"
    const val nativeTestId = "ca-app-pub-3940256099942544/2247696110"
    const val interstitialTestId = "ca-app-pub-3940256099942544/1033173712"
    const val openTestId = "ca-app-pub-3940256099942544/3419835294"
    const val rewardedTestId = "ca-app-pub-3940256099942544/5224354917"
}
