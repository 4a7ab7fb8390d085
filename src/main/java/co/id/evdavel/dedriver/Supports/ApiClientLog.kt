package co.id.evdavel.dedriver.Supports

import okhttp3.Request

import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

object ApiClientLog {
    fun responClient(respon: JSONObject, request: Request) {
    }

    /**
     * The "message" of a non-2xx reply's JSON error body, logged with its request. A body that is
     * not JSON with a "message" key gives the fallback.
     */
    fun errorMessage(response: Response<*>?, call: Call<*>?, fallback: String = ERROR_MESSAGE): String = try {
        val body = JSONObject(response?.errorBody()?.string())
        responClient(body, call!!.request())
        body.getString("message")
    } catch (e: Exception) {
        fallback
    }

    private fun requestLog(request: Request): String {
        return "did not work"
    }
}
