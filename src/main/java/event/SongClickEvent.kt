package event

import com.draranix.classicsmusic.bean.SongInfo

/**
 * Posted on the "on_singer_song_click" bus key: the list to play, the index to start at, and the
 * name shown with it. singerId is 0 where the list is not a singer's.
 */
data class SongClickEvent(
    val songList: List<SongInfo>,
    val position: Int,
    val singerName: String?,
    val singerId: Int?
)
