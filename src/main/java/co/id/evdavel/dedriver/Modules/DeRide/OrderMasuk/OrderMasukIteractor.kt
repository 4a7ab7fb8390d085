/*
 * Sends the accept, reject and timeout-reject actions for an incoming order to DeRideApi without
 * blocking, and reports each outcome to the presenter held in output. Each method enqueues a
 * Call<String> whose callback splits results three ways. A transport failure gives a fixed
 * message. A successful HTTP response is parsed as JSON, logged through ApiClientLog, and its
 * success flag picks the success or failed callback. A non-2xx response is turned into a message
 * by ApiClientLog.errorMessage. output must be assigned before any response arrives, which
 * OrderMasukPresenter does in its init block.
 */
package co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk

import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukPresenter
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import okhttp3.FormBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderMasukIteractor(api: DeRideApi) : IOrderMasukIteractor {

    var api                     : DeRideApi = api
    /**
     * Set from outside after construction; a callback that runs while it is still unassigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var output         : IOrderMasukPresenter

    /**
     * Returns at once after enqueueing; the result reaches output later through one of the
     * callback branches below.
     */
    override fun acceptOrder(request: FormBody) {

        val call = api.acceptOrder(request)
        call.enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                // The Throwable is discarded, so every transport error reaches the presenter as
                // this same message.
                output.acceptOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if(response!!.isSuccessful){
                    // The body must be a JSON object; the response is logged only after it parses.
                    val mResponse   = JSONObject(response.body())
                    val req         = call!!.request()
                    ApiClientLog.responClient(mResponse, req)

                    // getBoolean throws a JSONException if success is absent or not a boolean, so
                    // a 2xx reply without this flag reaches neither output callback.
                    val success     = mResponse.getBoolean("success")
                    if(success){
                        output.acceptOrderSuccess()
                    }else{
                        // optString yields an empty message instead of throwing when the server
                        // sends no message field.
                        output.acceptOrderFailed(mResponse.optString("message"))
                    }
                }else{
                    // Covers HTTP responses outside 2xx, with the status text passed as a fallback
                    // for ApiClientLog to build the message.
                    output.acceptOrderFailed(ApiClientLog.errorMessage(response, call, response.message()))
                }
            }
        })
    }

    /**
     * Same flow as acceptOrder, but it posts to rejectOrder and reports through the reject
     * callbacks.
     */
    override fun rejectOrder(request: FormBody) {

        val call = api.rejectOrder(request)
        call.enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if(response!!.isSuccessful){
                    val mResponse   = JSONObject(response.body())
                    val req         = call!!.request()
                    ApiClientLog.responClient(mResponse, req)

                    val success     = mResponse.getBoolean("success")
                    if(success){
                        output.rejectOrderSuccess()
                    }else{
                        output.rejectOrderFailed(mResponse.optString("message"))
                    }
                }else{
                    output.rejectOrderFailed(ApiClientLog.errorMessage(response, call, response.message()))
                }
            }

        })

    }

    override fun rejectTimeoutOrder(request: FormBody) {

        // The timeout reject goes to the timeoutOrder endpoint, not rejectOrder; otherwise the
        // handling matches the methods above.
        val call = api.timeoutOrder(request)
        call.enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.rejectTimeoutOrderFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if(response!!.isSuccessful){
                    val mResponse   = JSONObject(response.body())
                    val req         = call!!.request()
                    ApiClientLog.responClient(mResponse, req)

                    val success     = mResponse.getBoolean("success")
                    if(success){
                        output.rejectTimeoutOrderSuccess()
                    }else{
                        output.rejectTimeoutOrderFailed(mResponse.optString("message"))
                    }

                }else{
                    output.rejectTimeoutOrderFailed(ApiClientLog.errorMessage(response, call, response.message()))
                }
            }
        })
    }
}
