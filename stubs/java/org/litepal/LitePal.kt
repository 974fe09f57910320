// Stand-in for LitePal (org.litepal): a small ORM on Android's SQLite (see the class comment below).
package org.litepal

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.litepal.crud.LitePalSupport
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Stand-in for LitePal (org.litepal): a small ORM on Android's SQLite. Each model class (a
 * LitePalSupport subclass) gets a table named after it, with an "id" primary key and one column per
 * declared field; values are always bound as parameters.
 */
object LitePal {

    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var helper: SQLiteOpenHelper? = null
    private val createdTables = HashSet<String>()

    /** Points LitePal at the app's database; tables are made again on first use after this. */
    fun initialize(context: Context) {
        this.context = context.applicationContext ?: context
        helper = null
        createdTables.clear()
    }

    /**
     * conditions[0] is the where clause with "?" placeholders, the rest are its values.
     */
    fun where(vararg conditions: String?): FluentQuery {
        return FluentQuery(conditions.firstOrNull(), conditions.drop(1).toTypedArray())
    }

    fun <T> findAll(modelClass: Class<T>): List<T> = FluentQuery(null, emptyArray()).find(modelClass)

    class FluentQuery(private val where: String?, private val args: Array<String?>) {
        private var orderBy: String? = null

        fun order(column: String?): FluentQuery {
            orderBy = column
            return this
        }

        fun <T> find(modelClass: Class<T>): List<T> = query(modelClass, null)

        fun <T> findFirst(modelClass: Class<T>): T? = query(modelClass, "1").firstOrNull()

        private fun <T> query(modelClass: Class<T>, limit: String?): List<T> {
            val db = database(modelClass)
            val result = ArrayList<T>()
            db.query(tableName(modelClass), null, where, args, null, null, orderBy, limit).use { cursor ->
                while (cursor.moveToNext()) {
                    result.add(readRow(modelClass, cursor))
                }
            }
            return result
        }
    }

    internal fun tableName(modelClass: Class<*>): String = modelClass.simpleName.lowercase()

    /** The fields stored as columns: every non-static field declared below LitePalSupport. */
    internal fun columns(modelClass: Class<*>): List<Field> {
        val fields = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && sqlType(it.type) != null }
                .forEach { it.isAccessible = true; fields.add(it) }
            c = c.superclass
        }
        return fields
    }

    /** Opens the database and creates the class's table on first use. */
    internal fun database(modelClass: Class<*>): SQLiteDatabase {
        val ctx = context ?: throw IllegalStateException("LitePal.initialize was not called")
        // The file name is fixed at version 1, with empty onCreate and onUpgrade, and each table
        // is only made with CREATE TABLE IF NOT EXISTS. A field added to a model therefore never
        // becomes a column of a table that already exists. Real LitePal instead takes the name,
        // version and mapped classes from assets/litepal.xml and alters tables when that version
        // rises.
        val openHelper = helper ?: object : SQLiteOpenHelper(ctx, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { helper = it }
        val db = openHelper.writableDatabase
        val table = tableName(modelClass)
        if (createdTables.add(table)) {
            val cols = columns(modelClass).filter { it.name != "id" }
                .joinToString("") { ", ${it.name} ${sqlType(it.type)}" }
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY AUTOINCREMENT$cols)")
        }
        return db
    }

    /**
     * Only integer, boolean, floating-point and String fields get a column type here. So char and
     * java.util.Date fields, which real LitePal stores, are left out of the table and never saved
     * or read.
     */
    private fun sqlType(type: Class<*>): String? = when (type) {
        java.lang.Long.TYPE, java.lang.Long::class.java, Integer.TYPE, Integer::class.java,
        java.lang.Short.TYPE, java.lang.Short::class.java,
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> "INTEGER"
        java.lang.Double.TYPE, java.lang.Double::class.java, java.lang.Float.TYPE, java.lang.Float::class.java -> "REAL"
        String::class.java -> "TEXT"
        else -> null
    }

    internal fun values(model: Any): ContentValues {
        val values = ContentValues()
        for (field in columns(model.javaClass)) {
            if (field.name == "id") continue
            when (val v = field.get(model)) {
                null -> values.putNull(field.name)
                is Long -> values.put(field.name, v)
                is Int -> values.put(field.name, v)
                is Short -> values.put(field.name, v)
                is Boolean -> values.put(field.name, if (v) 1 else 0)
                is Double -> values.put(field.name, v)
                is Float -> values.put(field.name, v)
                else -> values.put(field.name, v.toString())
            }
        }
        return values
    }

    private fun <T> readRow(modelClass: Class<T>, cursor: Cursor): T {
        val constructor = modelClass.getDeclaredConstructor()
        constructor.isAccessible = true
        val model = constructor.newInstance()
        (model as? LitePalSupport)?.assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")))
        for (field in columns(modelClass)) {
            val i = cursor.getColumnIndex(field.name)
            if (i < 0) continue
            if (cursor.isNull(i)) {
                if (!field.type.isPrimitive) field.set(model, null)
                continue
            }
            field.set(model, when (field.type) {
                java.lang.Long.TYPE, java.lang.Long::class.java -> cursor.getLong(i)
                Integer.TYPE, Integer::class.java -> cursor.getInt(i)
                java.lang.Short.TYPE, java.lang.Short::class.java -> cursor.getShort(i)
                java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> cursor.getInt(i) != 0
                java.lang.Double.TYPE, java.lang.Double::class.java -> cursor.getDouble(i)
                java.lang.Float.TYPE, java.lang.Float::class.java -> cursor.getFloat(i)
                else -> cursor.getString(i)
            })
        }
        return model
    }
}
