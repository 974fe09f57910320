/*
 * Builds a java.util.concurrent.CancellationException with a cause, which that class's constructor
 * cannot take, by attaching it through initCause after construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.cancellation

import java.util.concurrent.CancellationException
import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

@SinceKotlin("1.4")
@InlineOnly
internal inline fun CancellationException(message: String, cause: Throwable): CancellationException = CancellationException(message).apply { initCause(cause) }

/**
 * A null cause yields a null message.
 */
@SinceKotlin("1.4")
@InlineOnly
internal inline fun CancellationException(cause: Throwable?): CancellationException = CancellationException(cause?.toString()).apply { initCause(cause) }
