/*
 * Sends the detail request through the API client and turns each outcome into exactly one call on
 * the output. The outcomes are a network failure, a non-successful HTTP response, or a successful
 * response whose JSON body carries a success flag. A successful body is logged before that flag is
 * checked.
 */
package co.id.evdavel.dedriver.Modules.Akunku

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AkunkuInteractor (
    var client: MainApi)
    : AkunkuInput
{
    // Must be assigned before getDetailMitra runs, or the callback throws on first use; the
    // presenter assigns it in its init block.
    lateinit var output: AkunkuOutput
    override fun getDetailMitra(idTransaksi : String) {
        val c = client.getDetailMitra(idTransaksi)
        c.enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getDetailMitraFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful) {
                    val bodyR = JSONObject(response.body())
                    ApiClientLog.responClient(bodyR, call!!.request())
                    if (bodyR.getBoolean("success"))
                        // Passes the raw body string on rather than the parsed object, so the
                        // output parses the JSON a second time.
                        output.getDetailMitraSuccess(response.body()!!)
                    else
                        output.getDetailMitraFailed(
                                bodyR.getString("message")
                        )
                } else {
                    output.getDetailMitraFailed(ApiClientLog.errorMessage(response, call))
                }
            }

        })
    }
}
