package app.ad.intercept

import android.content.Context
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdSdkManager
import com.core.base.utils.SpUtils
import java.util.Calendar
import java.util.Date

/**
 * Note:  The interceptor limits the maximum number of ad clicks per day.
 */
class ClickLimitInterceptor : AdInterceptor {

    /**
     * limitReached is true when the ad should be blocked, because clickCount has reached limit.
     */
    private var limitReached: Boolean = false
    private var clickCount = 0
    private var limit = 0

    init {
        loadClickCount()
        updateLimitReached()
    }

    private fun updateLimitReached() {
        // Example: with a limit of 3, ads are blocked once the third click of the day is recorded.
        limitReached = clickCount >= limit
    }

    private fun loadClickCount() {
        val clickLastTime =
            SpUtils.get(AdSdkManager.application, LIMIT_CLICK_LAST, 0L) as Long

        // Counts carry over only within the same calendar day; otherwise the stored count is reset
        // to 0.
        if (isSameDay(clickLastTime)) {
            clickCount =
                SpUtils.get(AdSdkManager.application, LIMIT_CLICK_COUNT, 0) as Int
        } else {
            clickCount = 0
            SpUtils.put(
                AdSdkManager.application,
                LIMIT_CLICK_COUNT,
                0
            )
        }
    }

    /**
     * is target day and current day is same
     *
     * @param last Long
     * @return Boolean
     */
    private fun isSameDay(last: Long): Boolean {
        // date today
        val today = Calendar.getInstance()
        today.time = Date()

        val lastDay = Calendar.getInstance()
        lastDay.timeInMillis = last

        // Days are compared in the default time zone; a stored 0L falls in 1970 and never matches
        // today.
        return today.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR) && today.get(
            Calendar.MONTH
        ) == lastDay.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == lastDay.get(
            Calendar.DAY_OF_MONTH
        )
    }

    override fun shouldBlock(context: Context, superAdConfig: AdConfig): Boolean {
        val adData = AdSdkManager.instance.loadAdConfig(context)
        // Limit is reread on each call; no config or a limit of 0 or less never blocks.
        limit = adData?.adClickLimit ?: 0
        if (limit <= 0) return false

        // Reread so that a new day starts from 0 without waiting for the next click.
        loadClickCount()
        updateLimitReached()
        return limitReached
    }

    /**
     * record ad click
     * will limit next show ad
     */
    fun recordClick() {
        // Reload first so the first click of a new day starts from 0.
        loadClickCount()

        // record click number
        clickCount++
        SpUtils.put(
            AdSdkManager.application,
            LIMIT_CLICK_COUNT,
            clickCount
        )

        // record the last ad click
        SpUtils.put(
            AdSdkManager.application,
            LIMIT_CLICK_LAST,
            System.currentTimeMillis()
        )

        updateLimitReached()
    }

    companion object {
        private const val LIMIT_CLICK_COUNT = "ad_click_limit_click_num"
        private const val LIMIT_CLICK_LAST = "ad_click_limit_last_time"
    }
}
