/*
 * Sends the accept, reject and timeout-reject requests for an incoming DeExpress order and reports
 * each outcome to the presenter held in output. All three methods share one shape. The presenter's
 * form body is posted, and a network failure yields a fixed text. A 2xx reply is parsed as JSON
 * and split on its "success" flag, and any other status goes through ApiClientLog.errorMessage.
 * Each call reaches only the success or failed callback paired with its own method.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderMasukIteractor(var api: DeExpressApi) : IOrderMasukIteractor {
    /**
     * Assigned by OrderMasukPresenter's init. A callback that fires before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var output: IOrderMasukPresenter

    override fun acceptOrder(request: FormBody) {
        api.acceptOrder(request).enqueue(object : Callback<String> {
            // Retrofit calls onFailure when no response is obtained, such as on a network error.
            // The throwable is dropped and only the fixed text reaches the presenter.
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.acceptOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())
                    if (json.getBoolean("success")) {
                        output.acceptOrderSuccess()
                    } else {
                        // optString does not throw when "message" is absent, unlike the getString
                        // used for finished-order pages, so a false flag still ends in
                        // acceptOrderFailed.
                        output.acceptOrderFailed(json.optString("message"))
                    }
                } else {
                    // A non-2xx JSON error body's "message" string becomes the failure text; any
                    // other body gets the fixed text.
                    output.acceptOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    override fun rejectOrder(request: FormBody) {
        api.rejectOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())
                    if (json.getBoolean("success")) {
                        output.rejectOrderSuccess()
                    } else {
                        output.rejectOrderFailed(json.optString("message"))
                    }
                } else {
                    output.rejectOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }

    override fun rejectTimeoutOrder(request: FormBody) {
        // Only the timeoutOrder endpoint and the rejectTimeoutOrder callbacks set this apart; the
        // steps match rejectOrder.
        api.timeoutOrder(request).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectTimeoutOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())
                    if (json.getBoolean("success")) {
                        output.rejectTimeoutOrderSuccess()
                    } else {
                        output.rejectTimeoutOrderFailed(json.optString("message"))
                    }
                } else {
                    output.rejectTimeoutOrderFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
