package app.ad.listener

/**
 * Every callback has an empty default, so subclasses override only the events they need.
 */
interface AdListener2 {
    /**
     * ad load start
     */
    fun onLoadStart() {}

    /**
     * ad load success callback
     */
    fun onLoadSuccess() {}

    /**
     * ad load failed callback
     */
    fun onLoadFailed() {}

    /**
     * Ad event callback
     * score
     * @param code action code
     * @param amount reward quantity
     * @param type reward type
     */
    fun onEvent(code: Int, amount: Int?, type: String?) {}

    /**
     * ad close
     */
    fun onClosed() {}

    /**
     * ad show impression
     */
    fun onDisplayed() {}

    /**
     * click callback
     */
    fun onClicked() {}
}
