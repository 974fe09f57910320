package app.text.lookup

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

/**
 * Returns a named group by the given [name], or null if there is no group with this name.
 */
@SinceKotlin("1.2")
fun MatchGroupCollection.findNamedGroup(name: String): MatchGroup? {
    // Only MatchNamedGroupCollection supports lookup by name; any other collection throws rather
    // than returning null.
    if (this is MatchNamedGroupCollection)
        return this[name]
    else
        throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
}
