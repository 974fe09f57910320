package app.ad.intercept

import android.content.Context
import com.mibenia.adcore.AdConfig

/**
 * Interceptor ad
 */
interface AdInterceptor {
    // should Block ad
    fun shouldBlock(context: Context, superAdConfig: AdConfig): Boolean
}
