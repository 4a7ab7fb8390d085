/*
 * Runs two independent asynchronous server calls, one fetching a user's transaction details and
 * one cancelling an order, and reports each outcome to one shared output. Both take the same path:
 * a network failure gives fixed text, and a non-2xx status gives text from
 * ApiClientLog.errorMessage. A 2xx body is parsed as JSON, logged, then routed by its boolean
 * success field. The output field must be set before either callback runs.
 */
package co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan

import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanInput
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MulaiPekerjaanInteractor(var client: MainApi) : MulaiPekerjaanInput {
    /**
     * Both calls share this field, and the presenter assigns it in its init block.
     */
    lateinit var output: MulaiPekerjaanOutput

    override fun getUserDetailTransaksi(idUser: String) {
        client.getDefoodUserDetailTransaksi(idUser).enqueue(object : Callback<String> {
            // This covers calls that got no HTTP response, such as a lost connection; the
            // throwable itself is not passed on.
            override fun onFailure(call: Call<String>, t: Throwable) { output.getUserDetailTransaksiFailure("Jaringan Bermasalah") }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val jsonObjectRespon = JSONObject(response.body())
                    ApiClientLog.responClient(jsonObjectRespon, call.request())
                    // The raw body string goes on unparsed, and the presenter reads its data
                    // object. When success is false, a message field must exist, or getString
                    // throws JSONException.
                    if (jsonObjectRespon.getBoolean("success")) output.getUserDetailTransaksiSuccess(response.body()!!)
                    else output.getUserDetailTransaksiFailure(jsonObjectRespon.getString("message"))
                } else {
                    output.getUserDetailTransaksiFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    override fun cancelOrder(request: FormBody) {
        client.defoodCancelOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) { output.cancelOrderFailure("Jaringan Bermasalah") }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val jsonObjectRespon = JSONObject(response.body())
                    ApiClientLog.responClient(jsonObjectRespon, call.request())
                    if (jsonObjectRespon.getBoolean("success")) output.cancelOrderSuccess(response.body()!!)
                    else output.cancelOrderFailure(jsonObjectRespon.getString("message"))
                } else {
                    // Error bodies are expected to be JSON with a "message" field, which is shown
                    // as the failure text; any other body shows the fixed text.
                    output.cancelOrderFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
