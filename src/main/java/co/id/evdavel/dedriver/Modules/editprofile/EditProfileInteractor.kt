/*
 * Sends a driver's profile edit synchronously. It turns the result into a success flag with either
 * the raw body or the server's error message.
 */
package co.id.evdavel.dedriver.Modules.editprofile

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.RequestBody
import org.json.JSONObject

class EditProfileInteractor(var api: MainApi): IEditProfileInteractor {
    override fun editProfile(idDriver: String, request: RequestBody): Pair<Boolean, String> {
        return try {
            // This call blocks. Any exception, such as a null body or an error body that is not
            // JSON with "message", becomes ERROR_MESSAGE.
            val response = api.editProfile(idDriver, request).execute()
            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                val error = response.errorBody()?.string()
                val obj = JSONObject(error)
                Pair(false, obj.getString("message"))
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
