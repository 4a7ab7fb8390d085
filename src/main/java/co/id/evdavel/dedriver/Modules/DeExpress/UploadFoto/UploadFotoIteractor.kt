/*
 * Uploads a recipient photo together with transaction, driver, recipient name and coordinates as
 * one multipart call, and reports to the presenter in output. Retrofit runs the call off the
 * caller's thread. A transport failure gives a fixed message. A successful HTTP reply is parsed as
 * JSON, and its "success" flag decides between success and the server's "message". A non-success
 * status is turned into text by ApiClientLog.errorMessage.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.UploadFoto

import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerimaIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerimaPresenter
import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.ApiClientLog
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadFotoIteractor(var api: DeExpressApi) : IUnggahFotoPenerimaIteractor {

    /**
     * Assigned by the presenter's init block; it must be set before any callback runs.
     */
    lateinit var output : IUnggahFotoPenerimaPresenter

    override fun requestInput(
        idTransaksi: RequestBody,
        idDriver: RequestBody,
        recipient: RequestBody,
        image: MultipartBody.Part,
        latitude: RequestBody,
        longitude: RequestBody
    ) {
        api.uploadFoto(
            idTransaksi, idDriver, recipient, image, latitude, longitude
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                output.uploadFotoFailed("Jaringan Bermasalah")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if(response?.isSuccessful!!){

                    // body() is read once here and again on success; both reads return the same
                    // string.
                    val obj = JSONObject(response.body())

                    ApiClientLog.responClient(obj, call!!.request())

                    if(obj.getBoolean("success")){
                        // Success passes the whole raw JSON body string, not a field extracted
                        // from it.
                        output.uploadFotoSuccess(response.body()!!)
                    } else {
                        output.uploadFotoFailed(obj.getString("message"))
                    }

                } else {
                    output.uploadFotoFailed(ApiClientLog.errorMessage(response, call))
                }
            }
        })
    }
}
