package org.litepal.crud

import org.litepal.LitePal

/**
 * Stand-in for LitePal's LitePalSupport: the base of a model class whose rows LitePal keeps.
 * save() inserts the object the first time and updates its row (by id) after that.
 */
open class LitePalSupport {

    private var baseObjId: Long = 0

    internal fun assignId(id: Long) {
        baseObjId = id
        // A model that declares its own "id" field sees the row id there too.
        javaClass.declaredFields.firstOrNull { it.name == "id" && it.type == java.lang.Long.TYPE }?.let {
            it.isAccessible = true
            it.setLong(this, id)
        }
    }

    fun save(): Boolean {
        val db = LitePal.database(javaClass)
        val table = LitePal.tableName(javaClass)
        val values = LitePal.values(this)
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", arrayOf(baseObjId.toString())) > 0
        }
        val id = db.insert(table, null, values)
        if (id > 0) assignId(id)
        return id > 0
    }
}
