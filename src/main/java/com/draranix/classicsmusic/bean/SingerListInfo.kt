/*
 * name, coverId and isPlateList sit outside the constructor as mutable fields, so callers set them
 * after building the object; they start null, 0 and false.
 */
package com.draranix.classicsmusic.bean

/**
 * A singer from musicbox/music/singer/list (grouped by letter or flat). The app also posts one for a
 * music category or a plate on "on_singer_click": songCount -1 means unknown there, a nonzero coverId
 * is a drawable shown instead of cover, and isPlateList marks a plate.
 */
class SingerListInfo(
    val cover: String?,
    val id: Int,
    val songCount: Int,
    val letter: String?
) {
    var name: String? = null
    var coverId: Int = 0
    var isPlateList: Boolean = false
}
