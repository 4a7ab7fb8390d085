package co.id.evdavel.dedriver.Modules.getpoint

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

class GetPointInteractor(var api: MainApi): IGetPointInteractor {

    var idUser = ""
    var startDate = ""
    var endDate = ""

    /**
     * Blocks the calling thread through execute(). Any exception, including a failure body without
     * a "message" field, returns false with ERROR_MESSAGE.
     */
    override fun getPoint(idDriver: String, startDate: String, endDate: String): Pair<Boolean, String> {
        return try {
            // These values are kept so that cancel() can build a call with the same arguments.
            idUser = idDriver
            this.startDate = startDate
            this.endDate = endDate

            val networkComponent = api.getPoint(idDriver, startDate, endDate).execute()
            when (networkComponent.isSuccessful) {
                true -> {
                    Pair(true, networkComponent.body()!!)
                }
                false -> {
                    val jsonBody = JSONObject(networkComponent.body().toString())
                    Pair(false, jsonBody.getString("message"))

                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    fun cancel() {
        // An empty idUser means getPoint has not run yet, so nothing is cancelled.
        if (idUser.isNotEmpty()) {
            api.getPoint(idUser, startDate, endDate).cancel()
        }
    }


}
