/*
 * Annotation-class annotation holding the allowed targets; it also tags itself and the sibling
 * annotation classes.
 */
package annotation

@Target(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
@Retention(kotlin.annotation.AnnotationRetention.RUNTIME)
@kotlin.annotation.MustBeDocumented
@Repeatable
@Target2(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
annotation class Target2(
        val allowedTargets: Array<AnnotationTarget>
)
