/*
 * Fetches one transaction's detail through the client and reports each outcome to output. A
 * network failure gives a fixed text, a 2xx body is parsed as JSON and split on its success flag,
 * and other statuses go through ApiClientLog.errorMessage. DetailPesananPresenter sets output in
 * its init block, before any request can run.
 */
package co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan

import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananInput
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailPesananIteractor(var client: MainApi) : DetailPesananInput {
    /**
     * Read only inside the callback, so it must be assigned before the response arrives.
     */
    lateinit var output: DetailPesananOutput

    override fun getDetailPesanan(idTransaksi: String) {
        client.getDefoodDetailBelanjaan(idTransaksi).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                output.getDetailPesananFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if(response.isSuccessful){
                    val responObj = JSONObject(response.body())

                    ApiClientLog.responClient(responObj, call.request())

                    // A 2xx reply can still report failure through this flag, and its message is
                    // then passed on as is.
                    if(responObj.getBoolean("success")){
                        output.getDetailPesananSuccess(response.body()!!)
                    } else {
                        output.getDetailPesananFailure(responObj.getString("message"))
                    }
                } else {
                    // Error bodies that are not JSON with a message field get the fixed text.
                    output.getDetailPesananFailure(ApiClientLog.errorMessage(response, call))
                }
            }

        })

    }
}
