/*
 * Declares the Retrofit endpoints of the music backend, all sent as POST, each returning a Call
 * whose body is wrapped in Resource for NetworkViewModel to enqueue. Methods marked FormUrlEncoded
 * send their arguments as form fields, and Retrofit leaves a field with a null value out of the
 * body.
 */
package com.draranix.classicsmusic.net

import com.draranix.classicsmusic.bean.AppConfigInfo
import com.draranix.classicsmusic.bean.ColumnListInfo
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("musicbox/music/column/list")
    fun getColumnList(@Field("channelId") channelId: Int?): Call<Resource<List<ColumnListInfo>>>


    /**
     * A LinkedHashMap keeps the group keys in the order they are read from the response.
     */
    @POST("musicbox/music/singer/list")
    fun getGroupedSingerList(): Call<Resource<LinkedHashMap<String, List<SingerListInfo>>>>


    /**
     * Same endpoint as getGroupedSingerList, asking with flat=1 for a flat list instead of a map keyed by
     * letter.
     */
    @POST("musicbox/music/singer/list?flat=1")
    fun getSingerList(): Call<Resource<List<SingerListInfo>>>


    @FormUrlEncoded
    @POST("musicbox/music/singer/song/list")
    fun getSingerSongList(@Field("singerId") singerId: Int?): Call<Resource<List<SongInfo>>>


    /**
     * Paging values are passed to the server unchanged; no range is checked here.
     */
    @FormUrlEncoded
    @POST("musicbox/music/plate/data/list")
    fun getPlateDataList(@Field("plateId") plateId: Int?, @Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Call<Resource<List<SongInfo>>>


    @POST("musicbox/music/song/recommend")
    fun getRecommendSongs(): Call<Resource<List<SongInfo>>>

    // config
    @POST("musicbox/app/configdata")
    fun getAppConfig(): Call<Resource<AppConfigInfo>>

    @FormUrlEncoded
    @POST("musicbox/music/song/get")
    fun getSongInfo(@Field("songId") songId: String?): Call<Resource<SongInfo>>


    @FormUrlEncoded
    @POST("musicbox/music/song/search")
    fun searchSongs(@Field("keywords") keywords: String?): Call<Resource<List<SongInfo>>>


    @POST("musicbox/music/song/top")
    fun getTopSongs(): Call<Resource<List<SongInfo>>>

    /**
     * appName has a fixed default, so callers such as NetworkViewModel.submitFeedback pass only
     * the content.
     */
    @FormUrlEncoded
    @POST("musicbox/app/feedback")
    fun feedback(@Field("content") content: String?, @Field("appName") appName: String = "昭和歌曲"): Call<Resource<Any>>


    /**
     * The token parameter is non-null, so this field is always present in the body.
     */
    @FormUrlEncoded
    @POST("common/service/pushmsg/register/token")
    fun submitFirebaseToken(@Field("token") token: String): Call<Resource<Any>>

}
