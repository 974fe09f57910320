/*
 * Wraps a server reply as a status code, optional data and a message, and turns Retrofit responses
 * into success or error callbacks that share one localized network error text, read once from
 * resources.
 */
package com.draranix.classicsmusic.net

import com.draranix.classicsmusic.App
import com.draranix.classicsmusic.R
import retrofit2.Response

data class Resource<out T>(val code: Int, val data: T?, val msg: String) {
    companion object {
        const val SUCCESS = 1
        const val ERROR = -1

        private var errorMsg = App.getContext().getString(R.string.net_error)
        /**
         * Any non-null data goes to succ whatever the code, e.g. code 0 with a list; code 1 with
         * null data, or an HTTP failure, goes to error with errorMsg; a null body calls neither
         * callback.
         */
        fun <T> handle(result: Response<Resource<T>>, succ: (T) -> Unit, error: (Int?, String) -> Unit) {
            if (result.isSuccessful) {
                val resource = result.body()
                resource?.let {
                    if (it.code == SUCCESS && it.data != null) {
                        succ(it.data)
                    } else {
                        if(it.data != null){
                            succ(it.data)
                        }else{
                            error(it.code, errorMsg)
                        }
                    }
                }
            } else {
                error(result.code(), errorMsg)
            }
        }

        fun <T> create(code: Int, data: T?, msg: String): Resource<T> {
            return if (code == ERROR) Resource(code, data, errorMsg) else Resource(code, data, msg)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(SUCCESS, data, "")
        }

    }
}
