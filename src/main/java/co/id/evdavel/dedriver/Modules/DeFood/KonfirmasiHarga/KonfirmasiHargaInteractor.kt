/*
 * Sends a price confirmation to the server asynchronously and reports the outcome to one output
 * object. A network failure, an HTTP error, a JSON body with a false success flag, or a successful
 * body each lead to exactly one output call. On success the body is passed on as raw text.
 */
package co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHarga

import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaInput
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KonfirmasiHargaInteractor(var client: MainApi) : KonfirmasiHargaInput {
    /**
     * Must be set before the request's callback runs. The presenter sets it in its init block;
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var output: KonfirmasiHargaOutput

    override fun konfirmasiHarga(request: FormBody) {
        client.defoodKonfirmasiHarga(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) { output.konfirmasiHargaFailure("Jaringan Bermasalah") }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val jsonObjectRespon = JSONObject(response.body())
                    ApiClientLog.responClient(jsonObjectRespon, call.request())
                    // The whole unparsed body string is handed on, so the receiver must parse it
                    // again.
                    if (jsonObjectRespon.getBoolean("success")) output.konfirmasiHargaSuccess(response.body()!!)
                    else output.konfirmasiHargaFailure(jsonObjectRespon.getString("message"))
                } else {
                    output.konfirmasiHargaFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
