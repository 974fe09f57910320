package app.result

/**
 * All three codes are negative and distinct from each other.
 */
object ResultCodes {
    // code failed
    const val CODE_FAILED = -1
    // code cancelled
    const val CODE_CANCELLED = -2
    // code skipped
    const val CODE_SKIPPED = -3
}
