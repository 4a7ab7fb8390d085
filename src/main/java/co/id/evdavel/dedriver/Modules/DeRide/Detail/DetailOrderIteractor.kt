/*
 * Fetches one order's detail asynchronously through DeRideApi and reports the outcome to the
 * presenter held in output. A transport failure gives a fixed message. A successful HTTP reply is
 * parsed as JSON, logged, and routed by its "success" flag. An HTTP error status is turned into
 * text by ApiClientLog. output must be assigned before detailOrder runs, which
 * DetailOrderPresenter does in its init block.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Detail

import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailPresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailOrderIteractor(var api:DeRideApi): IOrderDetailIteractor {

    /**
     * This is lateinit, so a callback that reaches it before a presenter assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var output: IOrderDetailPresenter

    override fun detailOrder(idTransaksi: String) {
        api.getDetailOrder(idTransaksi).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getDetailOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                val status = response?.isSuccessful
                // isSuccessful is true only for HTTP codes 200–299, so a 404, for example, takes
                // the else branch below.
                if (status!!){
                    val jsonResponse = JSONObject(response!!.body())
                    val path = call!!.request()
                    ApiClientLog.responClient(jsonResponse , path)
                    val success = jsonResponse.getBoolean("success")
                    if (success == true){
                        // The raw body string is passed on, not the parsed object, so the
                        // presenter parses it again to read "data".
                        output.getDetailOrderSuccess(response.body()!!)
                    }else{
                        output.getDetailOrderFailed(jsonResponse.getString("message"))
                    }
                }else{
                    output.getDetailOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
