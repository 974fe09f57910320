package app.ad.listener

/**
 * Every callback has an empty default, so subclasses override only the events they need.
 */
interface AdListener2 {
    /**
     * click callback
     */
    fun onClicked() {}

    /**
     * ad close
     */
    fun onClosed() {}

    /**
     * ad released
     */
    fun onDestroyed() {}

    /**
     * Ad error callback
     * @param code -1 failed, -2 load timed out, -3 load skipped
     * @param errorCode the ad network's error code
     * @param errorMsg error message
     */
    fun onEvent(code: Int, errorCode: Int?, errorMsg: String?) {}

    /**
     * ad load success callback
     */
    fun onLoadSuccess() {}

    /**
     * ad show impression
     */
    fun onDisplayed() {}

    /**
     * ad load start
     */
    fun onLoadStart() {}
}
