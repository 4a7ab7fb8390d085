/*
 * Requests a driver's finished DeRide orders for one vehicle and page, asynchronously, and reports
 * to the presenter in output. Replies take the same route as in the order-detail interactor: a
 * network failure gives a fixed message, an HTTP success is logged and split on its "success"
 * flag, and an HTTP error status is described by ApiClientLog.
 */
package co.id.evdavel.dedriver.Modules.DeRide.DetailFinish

import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishPresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailFinishDerideIteractor(var api: DeRideApi): IDetailFinishIteractor {

    /**
     * Assigned in DetailFinishDeridePresenter's init block. Reading it before then throws.
     */
    lateinit var output: IDetailFinishPresenter

    override fun requestInput(idDriver: String, vehicle: String, page: Int) {
        api.getDetailFinishOrder(idDriver, vehicle, page).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.detailFinishFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                val status = response?.isSuccessful
                if (status!!){
                    val jsonResponse = JSONObject(response!!.body())
                    val path = call!!.request()
                    ApiClientLog.responClient(jsonResponse, path)
                    // getBoolean throws a JSONException when "success" is absent or not a boolean.
                    val success = jsonResponse.getBoolean("success")
                    if (success == true){
                        output.detailFinishSuccess(response.body()!!)
                    } else{
                        output.detailFinishFailed(jsonResponse.getString("message"))
                    }
                }else{
                    output.detailFinishFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
