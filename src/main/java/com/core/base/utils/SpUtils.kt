/*
 * Works on one private preferences file; the value's runtime type picks the setter, so a key must
 * be read with a default of the type it was written as.
 */
package com.core.base.utils

import android.content.Context

/**
 * SharedPreferences by key; the type of the default value decides how a value is read.
 */
object SpUtils {

    private const val FILE_NAME = "sp_data"

    fun put(context: Context?, key: String, value: Any) {
        // A null context drops the value.
        val editor = context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)?.edit() ?: return
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply makes the value visible to get at once and writes it to disk in the background.
        editor.apply()
    }

    fun get(context: Context?, key: String, default: Any?): Any? {
        val sp = context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE) ?: return default
        // A null default reads the key as a string.
        return when (default) {
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default as String?)
        }
    }
}
