/*
 * Stores songs through LitePal as SongDB rows, looked up by videoId. collectSong toggles a song's
 * saved state and inserts the song as saved when it is missing. saveSong only inserts a missing
 * song, with isLocalSave left false, and never changes an existing row.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.litepal.LitePal

object DBHelper {

    fun collectSong(songInfo: SongInfo): Boolean {
        val dbSong = LitePal.where("videoId = ?", songInfo.videoId).findFirst(SongDB::class.java)
        if (dbSong == null) {
            val song = SongDB()
            song.songId = songInfo.songId
            song.cover = songInfo.cover
            song.blocked = songInfo.blocked
            song.videoId = songInfo.videoId
            song.title = songInfo.title
            song.viewCount = songInfo.viewCount
            song.isLocalSave = true
            song.updateTime = System.currentTimeMillis()
            song.save()
            return true
        } else {
            // Toggling means a second call on the same song unsaves it: true becomes false and the
            // method returns false.
            dbSong.isLocalSave = !dbSong.isLocalSave
            dbSong.save()
            return dbSong.isLocalSave
        }
    }

    fun saveSong(songInfo: SongInfo)  {
        val dbSong = LitePal.where("videoId = ?", songInfo.videoId).findFirst(SongDB::class.java)
        // An existing row is left untouched, so its updateTime and saved flag stay as they were.
        if (dbSong == null) {
            val song = SongDB()
            song.songId = songInfo.songId
            song.cover = songInfo.cover
            song.blocked = songInfo.blocked
            song.videoId = songInfo.videoId
            song.title = songInfo.title
            song.viewCount = songInfo.viewCount
            song.updateTime = System.currentTimeMillis()
            song.save()
        }
    }
}
