/*
 * Sends a cancel-order form to the ride API asynchronously and reports the result to the presenter
 * held in output. A network failure yields a fixed message. A 2xx reply is judged by its JSON
 * "success" flag. Any other reply is turned into a message by ApiClientLog.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Cancel

import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancelIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancelPresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelOrderIteractor(var api: DeRideApi) : IOrderCancelIteractor {

    /**
     * Must be assigned before the first reply arrives; CancelOrderPresenter does this in its init
     * block.
     */
    lateinit var output : IOrderCancelPresenter

    override fun cancelOrder(request: FormBody) {
        // enqueue returns at once, so the caller learns the outcome only through output.
        api.cancelOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.cancelOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val result = JSONObject(response.body())
                    ApiClientLog.responClient(result, call!!.request())
                    // The body needs a boolean "success" key, plus a string "message" when it is
                    // false, or org.json throws here.
                    if (result.getBoolean("success")) {
                        output.cancelOrderSuccess()
                    } else {
                        output.cancelOrderFailed(result.getString("message"))
                    }
                } else {
                    output.cancelOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

}
