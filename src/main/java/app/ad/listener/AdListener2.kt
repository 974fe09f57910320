package app.ad.listener

/**
 * Every callback has an empty default, so subclasses override only the events they need.
 */
abstract class AdListener2 {
    /**
     * ad load start
     */
    open fun onLoadStart() {}

    /**
     * ad load success callback
     */
    open fun onLoadSuccess() {}

    /**
     * ad load failed callback
     */
    open fun onLoadFailed() {}

    /**
     * Ad event callback
     * score
     * @param code action code
     * @param amount reward quantity
     * @param type reward type
     */
    open fun onEvent(code: Int, amount: Int?, type: String?) {}

    /**
     * ad close
     */
    open fun onClosed() {}

    /**
     * ad show impression
     */
    open fun onDisplayed() {}

    /**
     * click callback
     */
    open fun onClicked() {}
}
