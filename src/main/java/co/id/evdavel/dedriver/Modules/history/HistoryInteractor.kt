/*
 * Runs the in-progress history request synchronously on the calling thread, reducing it to a
 * success flag plus the raw body or the server's error message.
 */
package co.id.evdavel.dedriver.Modules.history

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class HistoryInteractor(var api: MainApi) : IHistoryInteractor {

    override fun requestHistoryOnProgress(request: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.requestHistoryOnProgress(request).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                else -> {
                    // An error body that is absent or lacks a message key throws, so the catch
                    // reports ERROR_MESSAGE instead.
                    val jsonError = JSONObject(response.errorBody()?.string().toString())
                    Pair(false, jsonError.getString("message"))
                }
            }
        }catch (e:Exception){
            Pair(false, ERROR_MESSAGE)
        }
    }
}
