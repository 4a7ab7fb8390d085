/*
 * Sends an SOS request string through the API on the calling thread and turns the outcome into a
 * success flag paired with text.
 */
package co.id.evdavel.dedriver.Modules.SOS

import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import org.json.JSONObject

class SOSIteractor(var api: DeRideApi): ISOSIteractor{
    override fun sendSOS(request: String): Pair<Boolean, String> {
        return try {
            val response = api.sendSOS(request).execute()
            when(response.isSuccessful){
                true -> Pair(true,response.body()!!)
                false -> {
                    // On a non-2xx reply the error body's message field is returned; a body that
                    // is not JSON or lacks that field throws and ends in the generic text.
                    val message =JSONObject(response.errorBody()?.string()).getString("message")
                    Pair(false,message)
                }
            }
        }catch (e:Exception){
            // Any exception, including a network failure from execute, gives the shared error
            // message.
            Pair(false, ERROR_MESSAGE)
        }
    }

}
