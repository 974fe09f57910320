/*
 * Adapts ThreadLocalRandom to Kotlin's Random by extending an internal Kotlin base class, which
 * the file-level suppressions allow; every call fetches the calling thread's generator, so each
 * thread draws from its own source.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.random.threadlocal

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom
import kotlin.random.Random

/**
 * A thin wrapper around a platform-specific [ThreadLocalRandom] implementation
 * that promotes it to [Random].
 */
internal class ThreadLocalRandomSource : AbstractPlatformRandom() {

    /**
     * Not cached in a field, because ThreadLocalRandom.current() belongs to whichever thread calls
     * it.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
