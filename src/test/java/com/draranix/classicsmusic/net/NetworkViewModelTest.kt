/*
 * Calls each NetworkViewModel request against StubServer and checks the parsed data, turning each
 * returned LiveData into a value with await. The expected ids, names and counts are StubServer's
 * fixed data. The last test points ApiClient at a closed port to check that a failed connection
 * arrives as an ERROR Resource with the net_error text.
 */
package com.draranix.classicsmusic.net

import android.os.Looper
import androidx.lifecycle.LiveData
import com.draranix.classicsmusic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.ServerSocket

/** Each request of NetworkViewModel against the stand-in server on a loopback port. */
@RunWith(RobolectricTestRunner::class)
class NetworkViewModelTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own view model.
     */
    private val viewModel = NetworkViewModel()

    @Before
    fun startServer() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
    }

    @Test
    fun loadsHomeColumnsWithTheirPlates() {
        // Three columns come back in style order, and the one at index 1 holds plates 13 to 16.
        val columns = viewModel.loadColumnList(1).await().data!!
        assertEquals(listOf(1, 2, 3), columns.map { it.styleType })
        assertEquals(listOf(13, 14, 15, 16), columns[1].plateList!!.map { it.plateId })
        assertEquals("Rainy Day", columns[1].plateList!![0].plateName)
    }

    @Test
    fun loadsSingerListGroupedAndFlat() {
        val grouped = viewModel.getGroupedSingerList().await().data!!
        // Groups are keyed by letter in alphabetical order; group A lists singers with 6 and then
        // 5 songs.
        assertEquals(listOf("A", "H", "K", "M", "S", "Y"), grouped.keys.toList())
        assertEquals(listOf(6, 5), grouped["A"]!!.map { it.songCount })
        val flat = viewModel.getSingerList().await().data!!
        // The flat list holds the same singers in the same order as the grouped lists joined
        // together, each with its letter set.
        assertEquals(grouped.values.flatten().map { it.name }, flat.map { it.name })
        assertEquals("K", flat.first { it.id == 105 }.letter)
    }

    @Test
    fun loadsSongsOfASingerAndOfACategoryCode() {
        // Singer 103's six songs all carry that singer's name prefix, code 4592 yields every
        // eighth song id from 1001, and an unknown id 999 answers with code 0.
        val songs = viewModel.loadSingerSongList(103).await().data!!
        assertEquals(6, songs.size)
        assertTrue(songs.all { it.title!!.startsWith("Hoshino Mei - ") })
        assertEquals(listOf(1001L, 1009L, 1017L, 1025L, 1033L, 1041L), viewModel.loadSingerSongList(4592).await().data!!.map { it.songId })
        assertEquals(0, viewModel.loadSingerSongList(999).await().code)
    }

    @Test
    fun loadsAPlatePageByPage() {
        // Pages count from 1 with 20 songs each: page 1 is 1001 to 1020 and page 3 holds only 1041
        // to 1044. So plate 11 has 44 songs, and page 4 is an empty list rather than an error.
        assertEquals((1001L..1020L).toList(), viewModel.loadPlateDataList(11, 1, 20).await().data!!.map { it.songId })
        assertEquals((1041L..1044L).toList(), viewModel.loadPlateDataList(11, 3, 20).await().data!!.map { it.songId })
        assertEquals(0, viewModel.loadPlateDataList(11, 4, 20).await().data!!.size)
    }

    @Test
    fun loadsRecommendations() {
        assertEquals(listOf(1005L, 1011L, 1016L, 1023L, 1032L, 1041L), viewModel.loadRecommendSongs().await().data!!.map { it.songId })
    }

    @Test
    fun loadsAppConfigWithNoticeAndAdPlacements() {
        val config = viewModel.loadAppConfig().await().data!!
        assertEquals(0, config.notice!!.isFocre)
        val ads = config.adConfig!!
        // Each ad network lists its placements as position code and ad type pairs, in the server's
        // order.
        assertEquals(listOf("A10" to 1, "A60" to 4), ads.facebook!!.map { it.posCode to it.adType })
        assertEquals(listOf("A20" to 2, "A50" to 4), ads.admob!!.map { it.posCode to it.adType })
    }

    @Test
    fun loadsOneSongWithItsRecommendations() {
        val song = viewModel.loadSongInfo("1001").await().data!!
        assertEquals("vid00001001", song.videoId)
        assertEquals(listOf(1005L, 1003L, 1004L, 1002L, 1006L), song.recommendList!!.map { it.songId })
    }

    @Test
    fun searchesSongTitlesByKeyword() {
        val songs = viewModel.searchSongs("ginza").await().data!!
        // The four matches come back with view counts falling from 2304040 to 16237, most viewed
        // first.
        assertEquals(listOf(2304040L, 2300404L, 61707L, 16237L), songs.map { it.viewCount })
    }

    @Test
    fun loadsTopSongsByViewCount() {
        val songs = viewModel.loadTopSongs().await().data!!
        assertEquals(20, songs.size)
        assertEquals(listOf(1035L, 1023L, 1011L), songs.take(3).map { it.songId })
        // Comparing against a re-sorted copy proves the list already arrives in descending view
        // count order.
        assertEquals(songs.sortedByDescending { it.viewCount }, songs)
    }

    @Test
    fun sendsFeedback() {
        assertEquals(Resource.SUCCESS, viewModel.submitFeedback("video 1001 has no sound").await().code)
        assertTrue(StubServer.feedback.contains("video 1001 has no sound"))
    }

    @Test
    fun registersAPushToken() {
        assertEquals(Resource.SUCCESS, viewModel.submitFirebaseToken("token-42").await().code)
        assertTrue(StubServer.tokens.contains("token-42"))
    }

    @Test
    fun aRequestThatCannotConnectReachesTheLiveDataAsError() {
        // Binding port 0 gets a free loopback port, and use closes the socket at once, so nothing
        // listens there and the request cannot connect.
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        // The property is changed after setUp and still takes effect for this request, so the base
        // URL is read when the request is made.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        val result = viewModel.loadTopSongs().await()
        assertEquals(Resource.ERROR, result.code)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), result.msg)
    }

    /**
     * Observes forever, then alternately runs the main looper and sleeps 10 ms until a value
     * arrives, failing after 10 seconds. The sleep gives the request's own thread real time to
     * answer.
     */
    private fun <T> LiveData<Resource<T>>.await(): Resource<T> {
        var result: Resource<T>? = null
        observeForever { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: throw AssertionError("no answer within 10 s")
    }
}
