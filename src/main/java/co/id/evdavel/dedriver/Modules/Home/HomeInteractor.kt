/*
 * Sends reads and updates of status and UangTunai for an id through MainApi and reports each
 * result to output, which must be set before a reply arrives. Every request takes the same path. A
 * network failure gives a fixed failure text. A 2xx reply is parsed as JSON and logged, and then
 * its success flag picks the success or failure method. Any other status goes through
 * ApiClientLog.errorMessage. The get methods hand the full body to their success method, while the
 * update methods hand over only the message field. No Call is stored.
 */
package co.id.evdavel.dedriver.Modules.Home

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeInteractor(
        var client: MainApi
) : HomeInput {

    /**
     * This is lateinit, so a reply that arrives before the owner assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var output: HomeOutput

    /**
     * Fetches the active status; on success the receiver gets the raw JSON body and must parse it
     * itself.
     */
    override fun getStatus(id: String) {
        client.getStatusActive(
                id
        ).enqueue(
                object :Callback<String>{
                    // Retrofit also calls this for timeouts, unreachable hosts and cancelled
                    // calls, and the throwable is not passed on.
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        output.getStatusFailure(
                                "Jaringan Bermasalah"
                        )
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        if (response?.isSuccessful!!) {
                            // A 2xx body that is not JSON throws JSONException here, inside the
                            // callback, so output receives no call for that reply.
                            val jsonObject = JSONObject(response.body())
                            // Logging happens before the success check, so 2xx replies that report
                            // failure are logged as well.
                            ApiClientLog.responClient(jsonObject, call!!.request())
                            // getBoolean throws if success is missing or is neither a boolean nor
                            // the text true or false.
                            if (jsonObject.getBoolean("success")) {
                                output.getStatusSuccess(
                                        response.body()!!
                                )
                            } else {
                                // A false flag reports the server's message, and getString throws
                                // if that key is absent.
                                output.getStatusFailure(
                                        jsonObject.getString("message")
                                )
                            }
                        } else {
                            // Non-2xx responses carry a JSON error body with a message field; if
                            // it cannot be read, the fixed text is reported.
                            output.getStatusFailure(ApiClientLog.errorMessage(response, call))
                        }
                    }
                }
        )
    }

    /**
     * Updates the active status from the form fields; MainApi takes the body before the id, the
     * reverse of this method's order.
     */
    override fun updateStatus(id: String, request: FormBody) {
        client.updateStatusActive(
                request, id
        ).enqueue(
                object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        output.updateStatusFailure(
                                "Jaringan Bermasalah"
                        )
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        if (response?.isSuccessful!!) {
                            val jsonObject = JSONObject(response.body())
                            ApiClientLog.responClient(jsonObject, call!!.request())
                            if (jsonObject.getBoolean("success")) {
                                // Unlike getStatus, only the message text is passed on success, so
                                // a message key is required even when success is true.
                                output.updateStatusSuccess(
                                        jsonObject.getString("message")
                                )
                            } else {
                                output.updateStatusFailure(
                                        jsonObject.getString("message")
                                )
                            }
                        } else {
                            // Non-2xx statuses take the same error-body path as getStatus.
                            output.updateStatusFailure(ApiClientLog.errorMessage(response, call))
                        }
                    }
                }
        )
    }

    override fun getUangTunai(id: String) {
        client.getUangTunai(
                id
        ).enqueue(
                object :Callback<String>{
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        output.getUangTunaiFailure(
                                "Jaringan Bermasalah"
                        )
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        if (response?.isSuccessful!!) {
                            val jsonObject = JSONObject(response.body())
                            ApiClientLog.responClient(jsonObject, call!!.request())
                            if (jsonObject.getBoolean("success")) {
                                output.getUangTunaiSuccess(
                                        response.body()!!
                                )
                            } else {
                                output.getUangTunaiFailure(
                                        jsonObject.getString("message")
                                )
                            }
                        } else {
                            output.getUangTunaiFailure(ApiClientLog.errorMessage(response, call))
                        }
                    }
                }
        )
    }

    /**
     * Sends the new UangTunai value as form fields and, like updateStatus, reports only the
     * message text on success.
     */
    override fun updateUangTunai(id: String, request: FormBody) {
        client.updateUangTunai(
                request, id
        ).enqueue(
                object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        output.updateUangTunaiFailure(
                                "Jaringan Bermasalah"
                        )
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        if (response?.isSuccessful!!) {
                            val jsonObject = JSONObject(response.body())
                            ApiClientLog.responClient(jsonObject, call!!.request())
                            if (jsonObject.getBoolean("success")) {
                                output.updateUangTunaiSuccess(
                                        jsonObject.getString("message")
                                )
                            } else {
                                output.updateUangTunaiFailure(
                                        jsonObject.getString("message")
                                )
                            }
                        } else {
                            output.updateUangTunaiFailure(ApiClientLog.errorMessage(response, call))
                        }
                    }
                }
        )
    }

    override fun getAutoBid(id: String) {
    }

    override fun updateAutoBid(id: String, request: FormBody) {
    }
}
