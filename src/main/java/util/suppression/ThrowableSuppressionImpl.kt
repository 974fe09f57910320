/*
 * Delegates suppressed-exception support to Throwable.addSuppressed and Throwable.suppressed,
 * returning the latter as a fixed-size list view of that array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package util.suppression

import kotlin.internal.PlatformImplementations

open class ThrowableSuppressionImpl : PlatformImplementations() {

    @Suppress("DEPRECATION_ERROR")
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> = exception.suppressed.asList()
}
