/*
 * Sends a blocking login request through MainApi and folds every outcome into a Pair. Success
 * returns the raw body, and failure returns the server's message or ERROR_MESSAGE.
 */
package co.id.evdavel.dedriver.Modules.Login

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

class LoginInteractor(var client: MainApi) : ILoginInteractor {
    override fun login(username: String): Pair<Boolean, String> {
        val reqBody = JSONObject().put("phone_or_email", username).put("jenisKendaraan", "motor")

        return try {

            val response = client.login(reqBody.toString()).execute()

            // If body()!! finds no body, or the error body is missing or is not JSON, the code
            // throws and ends in the catch.
            if (response.isSuccessful) Pair(true, response.body()!!)
            else {
                val errorData = JSONObject(response.errorBody()?.string())
                val message = errorData.getString("message")
                Pair(false, message)
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
