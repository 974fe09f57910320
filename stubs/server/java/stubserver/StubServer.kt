// Stand-in for the app's music API server (see the class comment below); compiled with the tests only.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/**
 * Stand-in for the app's music API server (the endpoints of ApiService under musicbox/... and
 * common/service/pushmsg/register/token). It answers POST forms from the data file beside it
 * (stubs/server/music-data.json) as {"code":1,"data":...,"msg":""}, or code 0 with a message when a
 * request names nothing the data holds. Covers in the data are paths on this server; each is served
 * as a plain one-colour PNG. Feedback and push tokens are kept in memory.
 *
 * Start: StubServer.start() from a test (then set System property "api.base.url" to the URL it
 * returns), or `main` from the command line, which prints the URL and runs until stopped.
 */
object StubServer {

    const val DATA_FILE = "stubs/server/music-data.json"

    private class Column(val channelId: Int, val columnName: String?, val styleType: Int, val plateIds: List<Int>)
    private class Plate(val plateId: Int, val plateName: String?, val cover: String?, val songIds: List<Long>)
    private class Singer(val id: Int, val name: String, val cover: String?)
    private class Category(val code: Int, val name: String?)
    private class Song(
        val songId: Long, val title: String, val videoId: String?, val cover: String?,
        val blocked: String?, val viewCount: Long, val singerIds: List<Int>
    )
    private class Data(
        val columns: List<Column>, val plates: List<Plate>, val singers: List<Singer>,
        val categories: List<Category>, val songs: List<Song>, val recommendSongIds: List<Long>,
        val topSize: Int, val config: JsonElement
    )

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var dataFile: String? = null
    private lateinit var data: Data
    private lateinit var baseUrl: String

    /** Feedback contents received, in order. */
    val feedback: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** Push tokens registered, each once. */
    val tokens: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /**
     * Starts the server on a free loopback port and returns its base URL, e.g.
     * "http://127.0.0.1:40123/". A later call with the same data file returns the running server's
     * URL; with another file the server restarts on that data. dataFile defaults to the file beside
     * this server.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(dataFile: String = DATA_FILE): String {
        if (server != null && dataFile == this.dataFile) return baseUrl
        server?.stop(0)
        data = gson.fromJson(File(dataFile).readText(), Data::class.java)
        this.dataFile = dataFile
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        return baseUrl
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println(start(args.firstOrNull() ?: DATA_FILE))
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (path.startsWith("cover/")) {
            sendCover(exchange, path)
            return
        }
        val params = HashMap<String, String>()
        parseForm(exchange.requestURI.rawQuery, params)
        parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
        val answerData: Any? = when (path) {
            "musicbox/music/column/list" -> columnList(params["channelId"]?.toIntOrNull())
            "musicbox/music/singer/list" -> if (params["flat"] == "1") singers() else singers().groupBy { it["letter"] as String }
            "musicbox/music/singer/song/list" -> singerSongs(params["singerId"]?.toIntOrNull())
            "musicbox/music/plate/data/list" -> plateSongs(params)
            "musicbox/music/song/recommend" -> data.recommendSongIds.mapNotNull { id -> findSong(id) }.map { song(it) }
            "musicbox/app/configdata" -> data.config
            "musicbox/music/song/get" -> songWithRecommendations(params["songId"]?.toLongOrNull())
            "musicbox/music/song/search" -> search(params["keywords"])
            "musicbox/music/song/top" -> data.songs.sortedByDescending { it.viewCount }.take(data.topSize).map { song(it) }
            "musicbox/app/feedback" -> params["content"]?.takeIf { it.isNotBlank() }?.let { feedback.add(it) }
            "common/service/pushmsg/register/token" -> params["token"]?.takeIf { it.isNotBlank() }?.let { tokens.add(it); true }
            else -> {
                exchange.sendResponseHeaders(404, -1)
                return
            }
        }
        val answer = JsonObject()
        answer.addProperty("code", if (answerData == null) 0 else 1)
        answer.add("data", gson.toJsonTree(answerData))
        answer.addProperty("msg", if (answerData == null) "nothing found for $path with $params" else "")
        val body = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun parseForm(form: String?, into: MutableMap<String, String>) {
        form?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val pair = it.split('=', limit = 2)
            into[URLDecoder.decode(pair[0], "UTF-8")] = URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
    }

    private fun url(cover: String?) = if (cover == null || cover.startsWith("http")) cover else baseUrl + cover

    private fun findSong(id: Long?) = data.songs.firstOrNull { it.songId == id }

    private fun song(s: Song) = linkedMapOf(
        "songId" to s.songId, "cover" to url(s.cover), "blocked" to s.blocked, "videoId" to s.videoId,
        "viewCount" to s.viewCount, "isLocalSave" to false, "title" to s.title
    )

    private fun columnList(channelId: Int?): List<Any>? {
        val columns = data.columns.filter { it.channelId == channelId }
        if (columns.isEmpty()) return null
        return columns.map { column ->
            linkedMapOf(
                "columnName" to column.columnName, "styleType" to column.styleType,
                "plateList" to column.plateIds.mapNotNull { id -> data.plates.firstOrNull { it.plateId == id } }
                    .map { linkedMapOf("plateId" to it.plateId, "plateName" to it.plateName, "cover" to url(it.cover)) }
            )
        }
    }

    /** Singers sorted by letter, then name; the letter is the name's first letter, or "#". */
    private fun singers(): List<Map<String, Any?>> = data.singers.map { singer ->
        val first = singer.name.first().uppercaseChar()
        linkedMapOf(
            "id" to singer.id, "name" to singer.name, "cover" to url(singer.cover),
            "songCount" to data.songs.count { singer.id in it.singerIds },
            "letter" to if (first in 'A'..'Z') first.toString() else "#"
        )
    }.sortedWith(compareBy({ it["letter"] == "#" }, { it["letter"] as String }, { it["name"] as String }))

    /** Songs of a singer or of a music category code. */
    private fun singerSongs(singerId: Int?): List<Any>? {
        if (data.singers.none { it.id == singerId } && data.categories.none { it.code == singerId }) return null
        return data.songs.filter { singerId in it.singerIds }.map { song(it) }
    }

    /** One page (pageNum from 1) of a plate's songs; past the end the page is empty. */
    private fun plateSongs(params: Map<String, String>): List<Any>? {
        val plate = data.plates.firstOrNull { it.plateId == params["plateId"]?.toIntOrNull() } ?: return null
        val pageNum = params["pageNum"]?.toIntOrNull() ?: 1
        val pageSize = params["pageSize"]?.toIntOrNull() ?: 20
        if (pageNum < 1 || pageSize < 1) return null
        return plate.songIds.mapNotNull { findSong(it) }.drop((pageNum - 1) * pageSize).take(pageSize).map { song(it) }
    }

    /** The song, with the other songs of its singers, most viewed first, as recommendList. */
    private fun songWithRecommendations(songId: Long?): Map<String, Any?>? {
        val s = findSong(songId) ?: return null
        val singerIds = s.singerIds.filter { id -> data.singers.any { it.id == id } }
        val recommend = data.songs.filter { it !== s && it.singerIds.any { id -> id in singerIds } }
            .sortedByDescending { it.viewCount }.map { song(it) }
        return song(s) + ("recommendList" to recommend)
    }

    /** Songs whose title holds the keywords (case ignored), most viewed first. */
    private fun search(keywords: String?): List<Any>? {
        val words = keywords?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return data.songs.filter { it.title.contains(words, ignoreCase = true) }
            .sortedByDescending { it.viewCount }.map { song(it) }
    }

    /** A 64x64 PNG in one colour taken from the path. */
    private fun sendCover(exchange: HttpExchange, path: String) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = path.hashCode() or 0x404040
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, out.size().toLong())
        exchange.responseBody.write(out.toByteArray())
    }
}
