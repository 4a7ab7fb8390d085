/*
 * Sends the refresh form through MainApi and returns a Pair: true with the response body, or false
 * with the server's "message" or ERROR_MESSAGE when the call throws.
 */
package co.id.evdavel.dedriver.Modules.refreshtoken

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class RefreshTokenIteractor(var api: MainApi): IRefreshTokenIteractor {
    override fun refreshToken(body: FormBody): Pair<Boolean, String> {
        return try {
            val execute = api.refreshToken(body).execute()
            if (execute.isSuccessful) {
                Pair(true, execute.body()!!)
            } else {
                // An error body that isn't JSON or has no "message" throws here and ends in the
                // catch.
                val jsonObject =
                    JSONObject(execute.errorBody()?.string())
                Pair(false, jsonObject.getString("message"))
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

}
