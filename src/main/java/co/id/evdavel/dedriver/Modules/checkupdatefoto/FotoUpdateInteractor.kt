/*
 * Sends the photo-check request for a latitude/longitude pair synchronously. It reduces the
 * outcome to a success flag paired with either the raw response body or an error message.
 */
package co.id.evdavel.dedriver.Modules.checkupdatefoto

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import org.json.JSONObject

class FotoUpdateInteractor(val api: MainApi): IFotoUpdateInteractor{
    override fun checkUpdateFoto(latitude: String, longitude: String): Pair<Boolean, String> {
        return try {
            // execute() blocks the calling thread, so this must run off the main thread, as the
            // presenter does inside a coroutine.
            val response = api.getCheckFoto(latitude,longitude).execute()
            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                // The error body is expected to be JSON with a "message" field. A missing or
                // non-JSON body throws and ends in the catch below.
                val error = response.errorBody()?.string()
                val obj = JSONObject(error)
                Pair(false, obj.getString("message"))
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
