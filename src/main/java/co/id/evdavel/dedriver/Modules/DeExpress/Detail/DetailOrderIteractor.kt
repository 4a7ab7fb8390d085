/*
 * Fetches one DeExpress order by transaction id and reports back to the presenter in output. On an
 * HTTP success whose JSON body has success set to true, it passes the raw body string rather than
 * the parsed object, so the presenter parses it again. Other replies and network errors go to
 * getDetailOrderFailed.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Detail

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailOrderIteractor(var api: DeExpressApi) : IOrderDetailIteractor {
    /**
     * DetailOrderPresenter's init assigns this, and the callbacks read it with no check.
     */
    lateinit var output: IOrderDetailPresenter

    override fun detailOrder(idTransaksi: String) {
        val call = api.getDetailOrder(idTransaksi)
        call.enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getDetailOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val data = JSONObject(response.body())
                    ApiClientLog.responClient(data, call!!.request())
                    // The body must hold a boolean success field, because getBoolean throws a
                    // JSONException inside the callback if that field is missing.
                    if(data.getBoolean("success")){
                        output.getDetailOrderSuccess(response.body()!!)
                    } else {
                        output.getDetailOrderFailed(data.getString("message"))
                    }

                } else {
                    // Error replies that are not a JSON object with a "message" field get the
                    // fixed text.
                    output.getDetailOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }

        })
    }
}
