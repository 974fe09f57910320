package util.bitwise

import kotlin.RequiresOptIn
import kotlin.SinceKotlin

/**
 * Marks declarations that are **experimental**.
 *
 * Any usage of a declaration annotated with `@ExperimentalMarker` must be accepted either by
 * annotating that usage with the [OptIn] annotation, e.g. `@OptIn(ExperimentalMarker::class)`,
 * or by using the compiler argument `-opt-in=util.bitwise.ExperimentalMarker`.
 *
 */
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@MustBeDocumented
@SinceKotlin("1.3")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
public annotation class ExperimentalMarker
