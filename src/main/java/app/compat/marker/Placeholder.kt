/*
 * Declares an empty top-level function marked as available from Kotlin 1.6.
 */
package app.compat.marker

@SinceKotlin("1.6")
fun placeholder() {
}
