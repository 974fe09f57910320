/*
 * Exposes each ApiService request to the UI as LiveData. A load method builds the call, enqueues
 * it and returns a fresh LiveData that later receives one Resource holding either the data or an
 * error code and message. Every enqueued call is remembered so that clearing the ViewModel cancels
 * any still running. Each load call starts a new request with its own LiveData, so repeated calls
 * are not merged.
 */
package com.draranix.classicsmusic.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draranix.classicsmusic.bean.AppConfigInfo
import com.draranix.classicsmusic.bean.ColumnListInfo
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkViewModel : ViewModel() {
    /**
     * Holds every call started by this ViewModel; it only grows until onCleared empties it.
     */
    private val callList = ArrayList<Call<*>>()

    /**
     * Bridges Retrofit results into LiveData through postValue, which may be called from any
     * thread.
     */
    class ResponseCallback<T>(private val liveData: MutableLiveData<Resource<T>>) : Callback<Resource<T>> {
        // Resource.handle decides the outcome: any non-null data counts as success, otherwise the
        // response code and the shared network error text are posted with null data.
        override fun onResponse(call: Call<Resource<T>>, response: Response<Resource<T>>) {
            Resource.handle(response, { data ->
                liveData.postValue(Resource.success(data))
            }, { code, msg ->
                liveData.postValue(Resource.create(code!!, null, msg))
            })
        }

        // Transport failures, including a call cancelled in onCleared, are posted as ERROR, and
        // create then replaces the throwable's message with the shared error text.
        override fun onFailure(call: Call<Resource<T>>, t: Throwable) {
            liveData.postValue(Resource.create(Resource.ERROR, null, t.message ?: ""))
            t.printStackTrace()
        }
    }

    /**
     * The call is recorded before it is enqueued, so onCleared can cancel it at any point after
     * this returns.
     */
    private fun <T> enqueueLiveData(call: Call<Resource<T>>): LiveData<Resource<T>> {
        val liveData = MutableLiveData<Resource<T>>()
        callList.add(call)
        call.enqueue(ResponseCallback(liveData))
        return liveData
    }

    fun loadColumnList(channelId: Int?): LiveData<Resource<List<ColumnListInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getColumnList(channelId))
    }


    fun getGroupedSingerList(): LiveData<Resource<LinkedHashMap<String, List<SingerListInfo>>>> {
        return enqueueLiveData(ApiClient.getApiService().getGroupedSingerList())
    }

    fun getSingerList(): LiveData<Resource<List<SingerListInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getSingerList())
    }

    fun loadSingerSongList(singerId: Int?): LiveData<Resource<List<SongInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getSingerSongList(singerId))
    }

    fun loadPlateDataList(plateId: Int?, pageNum: Int?, pageSize: Int?): LiveData<Resource<List<SongInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getPlateDataList(plateId, pageNum, pageSize))
    }

    fun loadRecommendSongs(): LiveData<Resource<List<SongInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getRecommendSongs())
    }

    fun loadAppConfig(): LiveData<Resource<AppConfigInfo>> {
        return enqueueLiveData(ApiClient.getApiService().getAppConfig())
    }

    fun loadSongInfo(songId: String?): LiveData<Resource<SongInfo>> {
        return enqueueLiveData(ApiClient.getApiService().getSongInfo(songId))
    }

    fun searchSongs(keywords: String?): LiveData<Resource<List<SongInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().searchSongs(keywords))
    }

    fun loadTopSongs(): LiveData<Resource<List<SongInfo>>> {
        return enqueueLiveData(ApiClient.getApiService().getTopSongs())
    }

    fun submitFeedback(content: String?): LiveData<Resource<Any>> {
        return enqueueLiveData(ApiClient.getApiService().feedback(content))
    }

    fun submitFirebaseToken(token: String): LiveData<Resource<Any>> {
        return enqueueLiveData(ApiClient.getApiService().submitFirebaseToken(token))
    }

    /**
     * Only calls not already cancelled are cancelled; clearing the list then drops the references
     * to them.
     */
    override fun onCleared() {
        super.onCleared()
        for (call in callList) {
            if (!call.isCanceled) {
                call.cancel()
            }
        }
        callList.clear()
    }

}
