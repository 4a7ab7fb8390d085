/*
 * Uploads an image with a transaction id and coordinates through MainApi asynchronously, and
 * reports to UploadNotaOutput. The Retrofit callback sends network errors, non-2xx replies and
 * replies whose success flag is false to uploadNotaFailure, and sends the raw body to
 * uploadNotaSuccess.
 */
package co.id.evdavel.dedriver.Modules.DeFood.UploadNota

import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaInput
import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaOutput
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ApiClientLog

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadNotaInteractor(var client: MainApi) : UploadNotaInput {
    /**
     * Must be assigned before uploadNota, because the callbacks read it and an unset lateinit
     * property throws on access.
     */
    lateinit var output: UploadNotaOutput

    override fun uploadNota(idTransaksi: RequestBody, image: MultipartBody.Part, latitude: RequestBody, longitude: RequestBody) {
        client.defoodUploadNota(idTransaksi, image, latitude, longitude).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                // Network-level failures report a fixed message, not the throwable's text.
                output.uploadNotaFailure("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response?.isSuccessful!!) {
                    val responJson = JSONObject(response.body())

                    ApiClientLog.responClient(responJson, call!!.request())
                    // A 2xx reply can still carry success false, and then the server's message
                    // field is shown.
                    if (responJson.getBoolean("success")){
                        output.uploadNotaSuccess(response.body()!!)
                    }else {
                        output.uploadNotaFailure(responJson.getString("message"))
                    }
                } else {
                    output.uploadNotaFailure(ApiClientLog.errorMessage(response, call))

                }
            }
        })
    }
}
