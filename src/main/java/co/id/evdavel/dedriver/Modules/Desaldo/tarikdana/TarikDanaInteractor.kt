/*
 * Runs each withdrawal call synchronously against DeSaldoApi and folds the outcome into a Pair.
 * Success gives true with the raw body string, and failure gives false with the error body's
 * "message" field. Any exception becomes false with ERROR_MESSAGE. execute() blocks the calling
 * thread.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.tarikdana

import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class TarikDanaInteractor(var api: DeSaldoApi) : ITarikDanaInteractor {
    override fun requestWithdraw(request: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.requestWithdraw(request).execute()
            if (response.isSuccessful) {
                // The !! turns a null body into an exception, which the catch reports as
                // ERROR_MESSAGE.
                Pair(true, response.body()!!)
            } else {
                // A non-JSON error body or a missing "message" key throws here, which also ends in
                // ERROR_MESSAGE.
                val obj = JSONObject(response.errorBody()?.string())
                Pair(false, obj.getString("message"))
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    /**
     * Same handling as requestWithdraw; only the endpoint differs.
     */
    override fun withDrawOnProgress(request: FormBody): Pair<Boolean, String> {
       return try{
           val response = api.withDrawOnProgress(request).execute()
           if(response.isSuccessful) {
               Pair(true, response.body()!!)
           }
           else{
               val obj = JSONObject(response.errorBody()?.string())
               Pair(false, obj.getString("message"))
           }
       }catch (e: Exception){
           Pair(false, ERROR_MESSAGE)
       }
    }

    /**
     * Same handling again, against the detail endpoint.
     */
    override fun withDrawDetail(request: FormBody): Pair<Boolean, String> {
        return try{
            val response = api.withDrawDetail(request).execute()
            if(response.isSuccessful) {
                Pair(true, response.body()!!)
            }
            else{
                val obj = JSONObject(response.errorBody()?.string())
                Pair(false, obj.getString("message"))
            }
        }catch (e: Exception){
            Pair(false, ERROR_MESSAGE)
        }
    }


}
