/*
 * Posts an order-completion form and reports the outcome to output. A network failure gives a
 * fixed message. A 2xx reply whose JSON "success" flag is false gives the server's "message". A
 * non-2xx reply gives ApiClientLog's text.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Complete

import co.id.evdavel.dedriver.Modules.DeRide.IOrderCompleteIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCompletePresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderCompleteIteractor(var api: DeRideApi) : IOrderCompleteIteractor {

    /**
     * Set by OrderCompletePresenter's init block; a reply arriving before that would hit an
     * unassigned lateinit property.
     */
    lateinit var output: IOrderCompletePresenter

    override fun completeOrder(request: FormBody) {
        api.completeOrder(request).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.completeOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    // A 2xx body must be a JSON object with a boolean "success" key, and a string
                    // "message" key when that flag is false; otherwise org.json throws inside the
                    // callback.
                    val result = JSONObject(response.body())
                    ApiClientLog.responClient(result, call!!.request())
                    if (result.getBoolean("success")) {
                        output.completeOrderSuccess()
                    }else {
                        output.completeOrderFailed(result.getString("message"))
                    }
                }else {
                    // Non-2xx replies are also parsed for "message"; a body that is not JSON with a
                    // "message" key gets the fixed text.
                    output.completeOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }

        })
    }

}
