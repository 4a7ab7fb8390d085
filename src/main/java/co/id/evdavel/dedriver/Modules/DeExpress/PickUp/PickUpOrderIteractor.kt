/*
 * Sends a pick-up form to the server asynchronously and reports the result to the presenter stored
 * in output. That field must be set before the callback fires, and the presenter does this in its
 * init block. A transport failure yields a fixed message. A successful HTTP reply is parsed as
 * JSON, and its boolean "success" chooses between success and the server's "message". Any other
 * HTTP status is turned into a message by ApiClientLog.errorMessage.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.PickUp

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUpIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUpPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PickUpOrderIteractor(var api: DeExpressApi) : IOrderPickUpIteractor {

    /**
     * Set by the presenter's init block; reading it before then throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var output : IOrderPickUpPresenter

    override fun pickUpOrder(request: FormBody) {
        api.pickUpOrder(request)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    output.pickUpOrderFailed("Jaringan Bermasalah")
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    if(response?.isSuccessful!!){

                        val obj = JSONObject(response.body())
                        ApiClientLog.responClient(obj, call!!.request())

                        // getBoolean throws a JSONException if "success" is absent or not a
                        // boolean.
                        if(obj.getBoolean("success")){
                            output.pickUpOrderSuccess()
                        } else {
                            output.pickUpOrderFailed(obj.getString("message"))
                        }
                    } else {
                        output.pickUpOrderFailed(ApiClientLog.errorMessage(response, call))
                    }
                }
            })
    }
}
