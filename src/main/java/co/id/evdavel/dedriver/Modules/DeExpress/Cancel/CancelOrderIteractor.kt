/*
 * Sends a cancel-order form to DeExpressApi asynchronously and reports the outcome to the
 * presenter held in output. A 2xx reply is parsed as JSON and logged, and its success flag picks
 * cancelOrderSuccess or cancelOrderFailed with the server's message. Network errors and non-2xx
 * replies both end in cancelOrderFailed.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Cancel

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancelIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancelPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelOrderIteractor : IOrderCancelIteractor {
    /**
     * Must be assigned before any callback runs; CancelOrderPresenter's constructor sets it to
     * itself, and without that the callbacks throw UninitializedPropertyAccessException.
     */
    lateinit var output: IOrderCancelPresenter
    var api: DeExpressApi

    constructor(api: DeExpressApi) {
        this.api = api
    }

    override fun cancelOrder(request: FormBody) {
        api.cancelOrder(request).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.cancelOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                when {
                    response?.isSuccessful!! -> {
                        // Expects the body to be a JSON object; getBoolean and getString throw
                        // JSONException if the success or message key is missing.
                        val obj= JSONObject(response!!.body())
                        ApiClientLog.responClient(obj, call!!.request())

                        when {
                            obj.getBoolean("success") -> output.cancelOrderSuccess()
                            else -> output.cancelOrderFailed(obj.getString("message"))
                        }
                    }
                    else -> {
                        // Non-2xx replies usually carry a JSON body with a message field; otherwise
                        // the HTTP status message is shown.
                        output.cancelOrderFailed(ApiClientLog.errorMessage(response, call, response!!.message()))
                    }
                }
            }
        })
    }
}
