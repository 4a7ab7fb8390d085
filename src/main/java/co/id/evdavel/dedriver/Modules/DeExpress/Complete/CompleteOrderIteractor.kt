/*
 * Sends the order-completion form to DeExpressApi asynchronously and reports the result to the
 * presenter held in output. A reply counts as success only when the HTTP status is successful and
 * the JSON body has success set to true. Every other path calls completeOrderFailed with a
 * message.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Complete

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCompleteIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCompletePresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteOrderIteractor(var api: DeExpressApi) : IOrderCompleteIteractor {
    /**
     * The presenter's init block assigns this, and it must be set before a reply arrives, or
     * reading it inside the callback throws.
     */
    lateinit var output: IOrderCompletePresenter

    override fun completeOrder(request: FormBody) {

        val call = api.completeOrder(request)
        call.enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                // This runs when no HTTP reply came back, so the fixed text is shown in place of
                // any server message.
                output.completeOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {

                    val data = JSONObject(response.body())
                    ApiClientLog.responClient(data, call!!.request())
                    if(data.getBoolean("success")){
                        output.completeOrderSuccess()
                    } else {
                        output.completeOrderFailed(data.getString("message"))
                    }

                } else {
                    output.completeOrderFailed(ApiClientLog.errorMessage(response, call, response.message()))
                }
            }

        })

    }
}
