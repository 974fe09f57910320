/*
 * Holds one song's fields; recommendList starts null and only this class can reassign it.
 */
package com.draranix.classicsmusic.bean

data class SongInfo(
    val songId: Long,
    val cover: String?,
    val blocked: String?,
    val videoId: String?,
    val viewCount: Long,
    var isLocalSave: Boolean,
    var title: String?
) {
    var recommendList: MutableList<SongInfo>? = null
        private set
}
