/*
 * Documented marker annotation, kept in source only, allowed on fields alone.
 */
package app.marker

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    allowedTargets = [
        AnnotationTarget.FIELD
    ]
)
annotation class FieldTagB
