/*
 * Sends the DeFood order-finish form through MainApi and turns the asynchronous Retrofit reply
 * into one call on the output. A transport failure gives a fixed text. A 2xx reply is parsed as
 * JSON and split on its "success" flag. Any other status goes through ApiClientLog.errorMessage.
 */
package co.id.evdavel.dedriver.Modules.DeFood.OrderSelesai

import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiInput
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import okhttp3.FormBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderSelesaiInteractor(var client: MainApi): OrderSelesaiInput {
    /**
     * Must be assigned before a reply arrives, since every callback branch reads it; the presenter
     * assigns it in its init block.
     */
    lateinit var output: OrderSelesaiOutput

    override fun orderSelesai(request: FormBody) {
        client.defoodOrderSelesai(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.orderSelesaiFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())

                    if (json.getBoolean("success")){
                        // The whole raw body string is forwarded here, not only its "message"
                        // field, so the receiver has to parse it itself.
                        output.orderSelesaiSuccess(response.body()!!)
                    }else{
                        output.orderSelesaiFailure(json.getString("message"))
                    }

                }else{
                    // A non-2xx error body is read once with string(); unless it is a JSON object
                    // carrying "message", the fixed text is reported.
                    output.orderSelesaiFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
