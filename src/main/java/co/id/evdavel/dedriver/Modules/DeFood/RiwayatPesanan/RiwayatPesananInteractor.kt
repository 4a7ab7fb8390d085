/*
 * Fetches one page of the driver's finished-order history through `MainApi`, using Retrofit's
 * asynchronous `enqueue`, and reports the outcome to `output`. There are four outcomes: a network
 * failure gives a fixed message, a 2xx reply with "success" true passes the raw body on, "success"
 * false passes the server's "message", and any other status uses `ApiClientLog.errorMessage`.
 */
package co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesanan

import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananInput
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import okhttp3.FormBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RiwayatPesananInteractor(var client: MainApi) : RiwayatPesananInput {

    /**
     * Must be assigned before `getListRiwayatPesanan` runs. The presenter does this in its `init`,
     * and reading it earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var output: RiwayatPesananOutput

    override fun getListRiwayatPesanan(request: FormBody, page: String) {
        client.defoodListOrderFinish(request, page).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getListRiwayatPesananFailure("Jaringan bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String?>?) {
                // Asserts Retrofit delivered a response object.
                if (response!!.isSuccessful) {
                    val resp = JSONObject(response.body())
                    ApiClientLog.responClient(resp, call!!.request())
                    // `getBoolean` throws `JSONException` when the "success" key is missing or is
                    // not a boolean.
                    if (resp.getBoolean("success"))
                        // The unparsed body string is forwarded, so the receiver parses the JSON a
                        // second time.
                        output.getListRiwayatPesananSuccess(response.body()!!)
                    else {
                        val message = resp.getString("message")
                        output.getListRiwayatPesananFailure(message)
                    }
                } else {
                    // A non-2xx error body that is not JSON with a "message" key gets the fixed message.
                    output.getListRiwayatPesananFailure(ApiClientLog.errorMessage(response, call, "Jaringan bermasalah"))
                }
            }
        })
    }

}
