/*
 * Fetches one page of a driver's finished DeExpress orders and reports the outcome to the
 * presenter held in output. requestInput enqueues the call. The callback sends the raw body to
 * detailFinishSuccess when the JSON "success" flag is true, and sends a message to
 * detailFinishFailed otherwise.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.DetailFinish

import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinishIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinishPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailFinishIteractor(val api: DeExpressApi) : IDetailFinishIteractor {
    /**
     * Set by DetailFinishPresenter's init. It must be assigned before any callback runs, or
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var output: IDetailFinishPresenter

    override fun requestInput(idDriver: String, page: Int) {
        api.getOrderFinish(idDriver, page).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.detailFinishFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val json = JSONObject(response.body())
                    ApiClientLog.responClient(json, call!!.request())
                    if (json.getBoolean("success")) {
                        // The body string, not the parsed object, is passed on, so the presenter
                        // parses the same text a second time.
                        output.detailFinishSuccess(response.body()!!)
                    } else {
                        val message = json.getString("message")
                        output.detailFinishFailed(message)
                    }
                } else {
                    // Error responses without a JSON body with a "message" string get the fixed
                    // text.
                    output.detailFinishFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
