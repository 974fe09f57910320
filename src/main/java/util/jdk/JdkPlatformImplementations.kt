/*
 * Supplies JDK-backed platform hooks: a thread-local random source as the default Random, and
 * regex group lookup by name through java.util.regex.Matcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package util.jdk

import app.random.threadlocal.ThreadLocalRandomSource
import kotlin.random.Random
import kotlin.text.MatchGroup
import java.util.regex.MatchResult
import java.util.regex.Matcher
import util.suppression.ThrowableSuppressionImpl

open class JdkPlatformImplementations : ThrowableSuppressionImpl() {
    override fun defaultPlatformRandom(): Random = ThreadLocalRandomSource()

    override fun getMatchResultNamedGroup(matchResult: MatchResult, name: String): MatchGroup? {
        // Lookup by group name is only available on a java.util.regex.Matcher
        val jdkMatcher = matchResult as? Matcher ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
        // A group that did not take part in the match has start -1, so null is returned; a group
        // from 3 ending at 6 gives range 3..5.
        val range = jdkMatcher.start(name) until jdkMatcher.end(name)

        if (range.first < 0) {
            return null
        }

        return MatchGroup(jdkMatcher.group(name), range)
    }
}
