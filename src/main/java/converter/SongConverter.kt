/*
 * Sits between a song response and the list adapters, turning a read-only song list into a mutable
 * copy.
 */
package converter

import com.draranix.classicsmusic.bean.SongInfo

object SongConverter {

    /**
     * Copies a response's songs into a new mutable list, so the adapter that takes it does not
     * share the list with the response.
     */
    fun toSongInfoList(list: List<SongInfo>): MutableList<SongInfo> = ArrayList(list)
}
