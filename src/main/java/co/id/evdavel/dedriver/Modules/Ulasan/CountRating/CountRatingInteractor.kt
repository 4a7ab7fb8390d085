/*
 * Fetches a user's rating count asynchronously and reports the result through an output callback.
 * The output field must be assigned before getCountRating runs, as the presenter does in its init
 * block. A connection failure, a non-2xx reply and a body whose success flag is false each end in
 * the failure callback, while a successful body is forwarded as raw text.
 */
package co.id.evdavel.dedriver.Modules.Ulasan.CountRating

import co.id.evdavel.dedriver.Modules.DeFood.CountRatingInput
import co.id.evdavel.dedriver.Modules.DeFood.CountRatingOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountRatingInteractor(var client : MainApi) : CountRatingInput {

    /**
     * Reading this while unassigned throws, so the callback relies on the presenter having set it.
     */
    lateinit var output: CountRatingOutput

    override fun getCountRating(idUser: String) {
        client.getCountRating(idUser).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getCountRatingFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful){
                    var data = JSONObject(response.body())
                    ApiClientLog.responClient(data,call!!.request())
                    // The raw body is passed on rather than the parsed object, so the receiver
                    // parses it again.
                    if (data.getBoolean("success")){
                        output.getCountRatingSuccess(response.body()!!)
                    }else{
                        output.getCountRatingFailure(data.getString("message"))
                    }
                }else{
                    output.getCountRatingFailure(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
