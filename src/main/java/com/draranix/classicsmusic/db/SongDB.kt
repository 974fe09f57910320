/*
 * LitePal-persisted form of a song. cloneSongInfo turns a row back into a SongInfo, carrying over
 * every field except id and updateTime.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.litepal.crud.LitePalSupport

class SongDB : LitePalSupport() {

    var id: Long = 0

    var songId: Long = 0
    /**
     * 视频封面
     */
    var cover: String? = null
    var blocked: String? = null
    /**
     * 视频id
     */
    var videoId: String? = null
    /**
     * 歌名
     */
    var title: String? = null
    /**
     * 播放次数
     */
    var viewCount: Long = 0
    /**
     * 是否本地保存
     */
    var isLocalSave: Boolean = false
    /**
     * 最近更新时间
     */
    var updateTime: Long = 0

    /**
     * Builds a new SongInfo whose recommendList starts null.
     */
    fun cloneSongInfo(): SongInfo {
        return SongInfo(songId, cover, blocked, videoId, viewCount, isLocalSave, title)
    }
}
