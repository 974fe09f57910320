/*
 * Private inline helpers cast a read-only, covariant map so getOrDefault and two-argument remove
 * accept a V.
 */
package collections

@SinceKotlin("1.2")
private inline fun <K, V> Map<out K, V>.mapGetOrDefault(key: K, defaultValue: V): V =
    (this as Map<K, V>).getOrDefault(key, defaultValue)

@SinceKotlin("1.2")
private inline fun <K, V> Map<out K, V>.removeEntry(key: K, value: V): Boolean =
    (this as MutableMap<K, V>).remove(key, value)
