/*
 * Posts a location form through MainApi and returns a Pair: true with the raw response body, or
 * false with the server's "message" or ERROR_MESSAGE on an exception.
 */
package co.id.evdavel.dedriver.Modules.updatelocation

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class UpdateLocationInteractor(var api: MainApi): IUpdateLocationInteractor {

    override fun updateLocation(request: FormBody): Pair<Boolean, String> {
        return try {
            val execute = api.updateLocation(request).execute()
            if (execute.isSuccessful) {
                Pair(true, execute.body()!!)
            } else {
                // An error body that isn't JSON or has no "message" throws and falls into the
                // catch.
                val json = JSONObject(execute.errorBody()?.string())
                Pair(false, json.getString("message"))
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

}
