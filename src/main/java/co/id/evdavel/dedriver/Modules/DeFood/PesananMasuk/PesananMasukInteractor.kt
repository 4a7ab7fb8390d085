/*
 * Runs four DeFood order requests through MainApi: loading a transaction's detail, accepting,
 * rejecting, and rejecting after a timeout. Each outcome goes to one shared output. All four
 * follow the same flow: the call is enqueued asynchronously and a transport failure yields the
 * same fixed text. A 2xx reply is parsed as JSON, passed to ApiClientLog.responClient with its
 * request, and split on its "success" flag. A non-2xx reply is turned into text by
 * ApiClientLog.errorMessage. Each request reports through its own success and failure pair.
 */
package co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk

import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukInput
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import okhttp3.FormBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PesananMasukInteractor(var client: MainApi): PesananMasukInput {
    /**
     * This is shared by all four requests and must be set before any reply comes back, because
     * every callback branch dereferences it.
     */
    lateinit var output: PesananMasukOutput

    /**
     * Unlike the other three requests, this one sends only the transaction id rather than a
     * prepared form body.
     */
    override fun getDetailTransaksi(idTransaksi: String) {
        client.getDefoodDetailTransaksi(idTransaksi).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getDetailTransaksiFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    // The body is read as a JSON object; org.json's getBoolean and getString below
                    // throw JSONException when "success" or "message" is missing or of the wrong
                    // type.
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())

                    if (json.getBoolean("success")){
                        // The success callback gets the complete raw body, so the receiver reads
                        // the detail fields from it.
                        output.getDetailTransaksiSuccess(response.body()!!)
                    }else{
                        output.getDetailTransaksiFailure(json.getString("message"))
                    }

                }else{
                    output.getDetailTransaksiFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    /**
     * Accept, reject and timeout reject each take a form body built by the caller and pass it on
     * unchanged.
     */
    override fun acceptPesanan(request: FormBody) {
        client.acceptDefoodOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.acceptPesananFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())

                    if (json.getBoolean("success")){
                        output.acceptPesananSucces(response.body()!!)
                    }else{
                        output.acceptPesananFailure(json.getString("message"))
                    }

                }else{
                    output.acceptPesananFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    override fun rejectPesanan(request: FormBody) {
        client.rejectDefoodOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectPesananFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())

                    if (json.getBoolean("success")){
                        output.rejectPesananSuccess(response.body()!!)
                    }else{
                        output.rejectPesananFailure(json.getString("message"))
                    }

                }else{
                    output.rejectPesananFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    override fun rejectTimeoutPesanan(request: FormBody) {
        // This uses its own endpoint and its own output pair, so its results stay distinct from
        // those of rejectPesanan.
        client.rejectDefoodTimoutOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectTimeoutPesananFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())

                    if (json.getBoolean("success")){
                        output.rejectTimeoutPesananSuccess(response.body()!!)
                    }else{
                        output.rejectTimeoutPesananFailure(json.getString("message"))
                    }

                }else{
                    output.rejectTimeoutPesananFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
