/*
 * Sends an asynchronous update check for the given app kind through MainApi and reports the result
 * to whichever updateOutput was assigned. The callback parses the string body as JSON. A true
 * "success" passes the "data" string to requestUpdateSuccess. A false one passes "message", a
 * transport failure a fixed text, to requestUpdateFailure.
 */
package co.id.evdavel.dedriver.Modules.Update

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateInteractor(var client : MainApi) : updateInput {

    /**
     * Must be set before the callback runs, or reading it throws; UpdatePresenter assigns it in
     * its init block.
     */
    lateinit var output : updateOutput

    override fun requestUpdate(jenisApk: String) {
        client.checkUpdate(jenisApk).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.requestUpdateFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!){
                    val jsonData = JSONObject(response.body())
                    ApiClientLog.responClient(jsonData, call!!.request())
                    // Both the success and failure paths call output exactly once per response.
                    if (jsonData.getBoolean("success")) {
                        val data = jsonData.getString("data")
                        output.requestUpdateSuccess(data)
                    } else {
                        val message = jsonData.getString("message")
                        output.requestUpdateFailure(message)
                    }
                } else {
                    // A non-2xx error body is read as JSON for its "message"; otherwise the fixed message is reported.
                    output.requestUpdateFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

}
