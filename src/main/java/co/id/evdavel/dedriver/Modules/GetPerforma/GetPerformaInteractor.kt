/*
 * Sends the getPerforma request through MainApi without blocking and reports each outcome through
 * output. A reply with success true passes on the raw body. A reply with success false passes on
 * the server's message. A network failure passes on a fixed text. The latest Call is kept so that
 * cancel can stop it. output must be assigned before any reply arrives, and GetPerformaPresenter
 * does this in its init.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetPerformaInteractor(
        var client: MainApi
) : GetPerformaInput {

    /**
     * This is lateinit, so a callback that reads it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var output: GetPerformaOutput

    /**
     * These three hold the arguments of the most recent getPerforma call.
     */
    var idUser: String = ""
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Only the latest Call is held, so starting a second request replaces it and cancel reaches
     * only the newer one.
     */
    private var call: Call<String>? = null

    override fun getPerforma(
            idUser: String,
            startDate: String,
            endDate: String
    ) {

        this.idUser = idUser
        this.startDate = startDate
        this.endDate = endDate

        client
                .getPerforma(
                        idUser,
                        startDate,
                        endDate
                )
                .also { call = it }
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        output.getPerformaFailed(
                                "Jaringan Bermasalah"
                        )
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        if (response?.isSuccessful!!) {
                            // A 2xx body that is not a JSON object makes this constructor throw
                            // JSONException inside the callback, and then output is not called.
                            val jsonObject = JSONObject(response.body())
                            ApiClientLog.responClient(jsonObject, call!!.request())
                            // getBoolean throws if success is missing or is neither a boolean nor
                            // the text true or false.
                            if (jsonObject.getBoolean("success")) {
                                // The whole body string is handed on, so the presenter parses it
                                // again to reach data.
                                output.getPerformaSuccess(
                                        response.body()!!
                                )
                            } else {
                                output.getPerformaFailed(
                                        jsonObject.getString("message")
                                )
                            }
                        } else {
                            // Error bodies that are not a JSON object with a message key get the
                            // fixed text.
                            output.getPerformaFailed(ApiClientLog.errorMessage(response, call))
                        }
                    }
                })
    }

    fun cancel() {
        // The request in flight, if any, reports as failed instead of answering.
        call?.cancel()
    }
}
