/*
 * Three retention levels; Retention2 takes one, defaulting to RUNTIME.
 */
package annotation

enum class AnnotationRetention {
    SOURCE,
    BINARY,
    RUNTIME
}
