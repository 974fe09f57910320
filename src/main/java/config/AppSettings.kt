/*
 * Answers the app's language and layout questions in one place; the language checks read the
 * device locale on each call.
 */
package config

import java.util.Locale

/**
 * The device locale decides the language checks; the layout flags are this app's fixed choices: a
 * singer list grouped by letter with a side bar, one column, the category header, round covers.
 */
object AppSettings {

    /**
     * Only the language code counts, so ja-JP and plain ja both pass.
     */
    fun isJapanese(): Boolean = Locale.getDefault().language == "ja"

    fun isEnglish(): Boolean = Locale.getDefault().language == "en"

    fun isFlatList(): Boolean = false

    fun isGridLayout(): Boolean = false

    fun useDiffStyle(): Boolean = true

    fun isAlternateCoverStyle(): Boolean = false
}
