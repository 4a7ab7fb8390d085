/*
 * Fetches one page of a user's ratings asynchronously and sends the outcome to an output callback
 * that must be assigned first. A failed connection reports a fixed network message, and a non-2xx
 * reply reports text taken from the response. A 2xx body is parsed to check its success flag
 * before the raw text is forwarded.
 */
package co.id.evdavel.dedriver.Modules.Ulasan.ListRating

import co.id.evdavel.dedriver.Modules.DeFood.ListRatingInput
import co.id.evdavel.dedriver.Modules.DeFood.ListRatingOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ListRatingInteractor(var client : MainApi) : ListRatingInput {

    /**
     * Assigned by the presenter's init block; the callbacks read it, so it must be set before any
     * request.
     */
    lateinit var output : ListRatingOutput

    override fun getListRating(idUser: String, page: String) {
        client.getListRating(idUser,page).enqueue(object : Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.getListRatingFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response!!.isSuccessful){
                    var data: JSONObject = JSONObject(response.body())
                    // The parsed body is logged with its request before branching; a body that is
                    // not JSON throws on the line above, and neither output callback runs.
                    ApiClientLog.responClient(data,call!!.request())
                    if (data.getBoolean("success")){
                        output.getListRatingSuccess(response.body()!!)
                    }else{
                        output.getListRatingFailure(data.getString("message"))
                    }
                }else{
                    // A non-2xx body is parsed as JSON, and its message field is forwarded when it
                    // can be read.
                    output.getListRatingFailure(ApiClientLog.errorMessage(response, call))

                }
            }
        })
    }
}
