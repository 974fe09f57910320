/*
 * Runtime-retained marker, like MustBeDocumented, applicable only to annotation classes.
 */
package annotation

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(kotlin.annotation.AnnotationRetention.RUNTIME)
@Target2(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
annotation class Repeatable
