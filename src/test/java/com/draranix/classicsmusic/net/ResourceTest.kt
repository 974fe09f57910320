/*
 * Checks how Resource.handle routes a Retrofit Response to its data or error callback, and how
 * Resource.create decides an error's message. The outcome helper records which callback ran as
 * text, or none when neither did.
 */
package com.draranix.classicsmusic.net

import com.draranix.classicsmusic.R
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ResourceTest {

    private val netError = RuntimeEnvironment.getApplication().getString(R.string.net_error)

    private fun outcome(response: Response<Resource<String>>): String {
        var result = "none"
        Resource.handle(response, { result = "data $it" }, { code, msg -> result = "error $code $msg" })
        return result
    }

    @Test
    fun handleSendsEachKindOfReplyToItsBranch() {
        // Data wins over code: code 0 with data still goes to the data branch. Only missing data
        // or an HTTP error reaches the error branch, with net_error in place of the message, and
        // an empty success body calls neither branch.
        assertEquals("data a", outcome(Response.success(Resource(1, "a", ""))))
        assertEquals("data b", outcome(Response.success(Resource(0, "b", "failed"))))
        assertEquals("error 0 $netError", outcome(Response.success(Resource<String>(0, null, "failed"))))
        assertEquals("error 500 $netError", outcome(Response.error(500, "oops".toResponseBody())))
        assertEquals("none", outcome(Response.success(null)))
    }

    @Test
    fun createReplacesOnlyAnErrorsMessage() {
        // Only Resource.ERROR swaps in net_error; code 0 keeps the message it was given.
        assertEquals(netError, Resource.create(Resource.ERROR, null, "timeout").msg)
        assertEquals("timeout", Resource.create(0, null, "timeout").msg)
    }
}
