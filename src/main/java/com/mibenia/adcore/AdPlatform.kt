/*
 * Ad networks that AdConfig and AdLoader2 use to resolve placements.
 */
package com.mibenia.adcore

enum class AdPlatform {
    GOOGLE,
    FACEBOOK,
    TT,
   IS,
   APPLOVIN
}
