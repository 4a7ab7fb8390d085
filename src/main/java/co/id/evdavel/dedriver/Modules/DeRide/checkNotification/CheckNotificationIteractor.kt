/*
 * Performs a blocking notification-status check and folds every outcome into a Pair of a success
 * flag and a text.
 */
package co.id.evdavel.dedriver.Modules.DeRide.checkNotification

import co.id.evdavel.dedriver.Modules.DeRide.ICheckNotificationIteractor
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class CheckNotificationIteractor : ICheckNotificationIteractor{

    var api: DeRideApi

    constructor(api: DeRideApi){
        this.api = api
    }

    override fun checkNotification(request: FormBody): Pair<Boolean, String> {
        return try {
            // execute blocks the calling thread, so callers must run this off the main thread.
            val response = api.checkStatusNotification(request).execute()

            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                val obj = JSONObject(response.errorBody()?.string())
                Pair(false, obj.getString("message"))
            }

        }catch (e: Exception){
            // Network, null-body and JSON errors all collapse to ERROR_MESSAGE.
            Pair(false, ERROR_MESSAGE)
        }
    }
}
