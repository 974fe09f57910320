/*
 * Checks DBHelper's favourites in the LitePal table: collectSong toggles a song's saved flag and
 * returns whether the song is now saved. saveSong stores a song without touching the flag of an
 * existing row with the same videoId. The saved helper reads favourites as rows with isLocalSave
 * set, newest updateTime first.
 */
package com.draranix.classicsmusic.db

import com.draranix.classicsmusic.bean.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

/** Favourites in the local database, through DBHelper and the LitePal stand-in (App initializes it). */
@RunWith(RobolectricTestRunner::class)
class DBHelperTest {

    private val song = SongInfo(1001, "cover", null, "vid00001001", 980000, false, "Aoi Haruka - Yuuyake no Uta")

    private fun saved() = LitePal.where("isLocalSave = ?", "1").order("updateTime desc").find(SongDB::class.java)

    @Test
    fun collectUncollectAndCollectAgain() {
        assertTrue(DBHelper.collectSong(song))
        assertEquals(listOf("Aoi Haruka - Yuuyake no Uta"), saved().map { it.title })
        // Uncollecting drops the favourite but keeps the row, so collecting again still leaves a
        // single row.
        assertFalse(DBHelper.collectSong(song))
        assertEquals(0, saved().size)
        assertTrue(DBHelper.collectSong(song))
        val rows = LitePal.findAll(SongDB::class.java)
        assertEquals(1, rows.size)
        // With the flag reset, the row equals the input, so all other fields survive the round
        // trip.
        assertEquals(song, rows[0].cloneSongInfo().copy(isLocalSave = false))
    }

    @Test
    fun saveSongKeepsAnExistingRowsSavedFlag() {
        DBHelper.collectSong(song)
        DBHelper.saveSong(song.copy(title = "other"))
        DBHelper.saveSong(song.copy(videoId = "vid00001002"))
        assertEquals(listOf("Aoi Haruka - Yuuyake no Uta"), saved().map { it.title })
        val fresh = LitePal.where("videoId = ?", "vid00001002").findFirst(SongDB::class.java)!!
        assertFalse(fresh.isLocalSave)
        assertEquals(2, LitePal.findAll(SongDB::class.java).size)
    }
}
