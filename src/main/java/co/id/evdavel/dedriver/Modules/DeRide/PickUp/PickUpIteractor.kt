/*
 * Sends a driver's pick-up request on Retrofit's asynchronous queue and reports the result to the
 * presenter held in output. The caller must assign output before pickUpOrder runs, and
 * PickUpPresenter's constructor does so. A pick-up counts as done only when the HTTP call succeeds
 * and the JSON body's success flag is true. Every other path ends in pickUpOrderFailed with a
 * message.
 */
package co.id.evdavel.dedriver.Modules.DeRide.PickUp

import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpPresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PickUpIteractor: IOrderPickUpIteractor {

    lateinit var output: IOrderPickUpPresenter
    var api: DeRideApi

    constructor(api: DeRideApi){
        this.api = api
    }

    override fun pickUpOrder(request: FormBody) {
        api.pickUpOrder(request).enqueue(object: Callback<String> {
            // Reached when no HTTP response arrives at all, so a fixed text is reported.
            override fun onFailure(call: Call<String>?, t:Throwable?) {

                output.pickUpOrderFailed(
                    "Jaringan Bermasalah")

            }

            override fun onResponse(call: Call<String>?,response:Response<String>?
            ) {

                if(response!!.isSuccessful){

                    val obj= JSONObject(response.body())
                    ApiClientLog.responClient(obj,call!!.request())
                    if (obj.getBoolean("success")){
                        output.pickUpOrderSuccess()
                    } else {
                        output.pickUpOrderFailed(
                            obj.getString("message"))
                    }

                } else {

                    output.pickUpOrderFailed(ApiClientLog.errorMessage(response, call))

                }
            }

        })
    }
}
