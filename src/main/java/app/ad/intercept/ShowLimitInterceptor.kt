package app.ad.intercept

import android.content.Context
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdSdkManager
import com.mibenia.adcore.utils.RandomChance

/**
 * The interceptor is used to control the display of ads.
 * You can control the display frequency of ads, and
 * you can set the display interval
 *
 * Limit the display of ads, whether you can display ads.
 */
class ShowLimitInterceptor : AdInterceptor {
    /**
     * Show times are kept in memory only, per placementId, so interval limits restart with each
     * new instance.
     */
    private val lastShownTimes = HashMap<String, Long>()

    override fun shouldBlock(context: Context, superAdConfig: AdConfig): Boolean {
        val sdk = AdSdkManager.instance

        val adPlatformModel =
            sdk.findAdCompany(superAdConfig.placementId)
        // placementId must be non-null here; the !! throws otherwise.
        val placementId = superAdConfig.placementId!!

        // found ad platform by placementId
        if (adPlatformModel != null && placementId.isNotEmpty()) {
            // get the limited parameters
            val limit = sdk.getShowLimit(adPlatformModel, placementId)
            // A probability counts only above 1 and an interval only above 0; with neither set the
            // ad is never blocked.
            val probability = limit?.probability
            val intervalMinutes = limit?.interval

            // is probability
            return if (probability != null && probability > 1 && intervalMinutes == null) {
                // use probability to limit
                !RandomChance.roll(probability)
            } else if (intervalMinutes != null && intervalMinutes > 0L && probability == null) {
                // use interval to limit
                isWithinInterval(placementId, intervalMinutes)
            } else if (probability != null && probability > 1 && intervalMinutes != null && intervalMinutes > 0L) {
                // use probability and interval to limit
                // failed random roll and in interval
                // With both set, blocking needs a failed roll while still inside the interval.
                !RandomChance.roll(probability) && isWithinInterval(
                    placementId,
                    intervalMinutes
                )
            } else {
                false
            }
        }

        // ad config not found,
        // ad platform not found,
        return false
    }

    /**
     * show ad record
     * then limit next show
     */
    fun recordShow(superAdConfig: AdConfig) {
        // Without a placementId nothing is recorded.
        superAdConfig.placementId?.also {
            lastShownTimes[it] = System.currentTimeMillis()
        }
    }

    private fun isWithinInterval(
        placementId: String, intervalMinutes: Int
    ): Boolean {
        val lastShownForThisPlacement = lastShownTimes[placementId]
        return if (lastShownForThisPlacement == null) {
            // never show,
            // we should be show
            false
        } else {
            // Converts minutes to ms in Int, e.g. 5 gives 300000; a show exactly at the interval's
            // end is still blocked.
            val intervalMs = intervalMinutes * 1000 * 60
            // First display or Over interval
            // can be show
            (System.currentTimeMillis() - lastShownForThisPlacement) <= intervalMs
        }
    }
}
