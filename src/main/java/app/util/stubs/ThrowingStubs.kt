/*
 * Public entry points that always throw UnsupportedOperationException through private helpers,
 * ignoring their context argument.
 */
package app.util.stubs

/**
 * The Nothing return type lets a call stand where any value type is expected.
 */
@Suppress("unused")
fun throwPrivate(context: Any?): Nothing = throwUnsupported(context)

private fun throwUnsupported(context: Any?): Nothing {
    throw UnsupportedOperationException("This function can only be used privately")
}

@Suppress("unused")
fun throwPrivateChecked(context: Any?): Nothing = throwUnsupportedChecked(context)

private fun throwUnsupportedChecked(context: Any?): Nothing {
    throw UnsupportedOperationException("This function can only be used privately")
}
