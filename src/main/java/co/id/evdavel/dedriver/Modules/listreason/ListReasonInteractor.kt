/*
 * Fetches the reason list for a service synchronously, turning the response into a success flag
 * with the raw body or the server's message.
 */
package co.id.evdavel.dedriver.Modules.listreason

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import org.json.JSONObject

class ListReasonInteractor(var api: MainApi): IListReasonInteractor {

    override fun getListReason(serviceName: String): Pair<Boolean, String> {
        return try {
            val response = api.getListReason(serviceName).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                else -> {
                    // A missing error body or message key throws and is reported as ERROR_MESSAGE.
                    val jsonError = JSONObject(response.errorBody()?.string().toString())
                    Pair(false, jsonError.getString("message"))
                }
            }
        }catch (e:Exception){
            Pair(false, ERROR_MESSAGE)
        }
    }

}
