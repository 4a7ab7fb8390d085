/*
 * Runs one blocking points request for a driver and date range. It returns true with the raw body,
 * or false with a message. The call is kept so cancel() can stop it from another thread.
 */
package co.id.evdavel.dedriver.Modules.getpoint

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

import retrofit2.Call

class GetPointInteractor(var api: MainApi): IGetPointInteractor {

    var idUser = ""
    var startDate = ""
    var endDate = ""
    /**
     * Set before execute() so that cancel() can reach the running call.
     */
    private var call: Call<String>? = null

    override fun getPoint(idDriver: String, startDate: String, endDate: String): Pair<Boolean, String> {
        return try {
            idUser = idDriver
            this.startDate = startDate
            this.endDate = endDate

            val networkComponent = api.getPoint(idDriver, startDate, endDate).also { call = it }.execute()
            when (networkComponent.isSuccessful) {
                true -> {
                    Pair(true, networkComponent.body()!!)
                }
                false -> {
                    // A missing error body becomes the text "null". That text fails to parse, so
                    // control ends in the catch.
                    val jsonBody = JSONObject(networkComponent.errorBody()?.string().toString())
                    Pair(false, jsonBody.getString("message"))

                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    fun cancel() {
        // The request in flight, if any, ends in the catch below.
        call?.cancel()
    }


}
