/*
 * Performs top-up requests through MainApi synchronously and reduces each response to a Pair of a
 * success flag and text. On a successful response the body is parsed as JSON and its "data" value
 * is returned; on an error response the error body's "message" is returned instead. Any Exception,
 * whether from the network call, a null or malformed body, or a missing key, is caught and mapped
 * to ERROR_MESSAGE, so none escapes these methods. Because execute() blocks, these must run off
 * the Android main thread, as TopUpPresenter does in coroutines.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.topUp

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import okhttp3.FormBody
import org.json.JSONObject

class TopUpInteractor (val api: MainApi): ITopUpInteractor {

    override fun loadBankNominal(): Pair<Boolean, String> {
        try {
            // Blocks the calling thread until the response arrives; this request sends no
            // parameters.
            val call = api.getBankNominal().execute()

            return if (call.isSuccessful) {
                // The "data" value is handed back as text; TopUpPresenter parses it into a model
                // where needed.
                val obj = JSONObject(call.body())
                val data = obj.getString("data")
                Pair(true, data)
            } else {
                // A null error body makes JSONObject throw, and the catch turns that into
                // ERROR_MESSAGE.
                val errorObj = JSONObject(call.errorBody()?.string())
                val message = errorObj.getString("message")

                Pair(false, message)
            }
        } catch (e: Exception) {
            return Pair(false, ERROR_MESSAGE)
        }
    }

    override fun createTopUp(idUser: String, bank: String, nominal: String): Pair<Boolean, String> {
        try {
            // Fields go as a url-encoded form, and the user id is sent under the key idDriver.
            val body = FormBody.Builder()
                .add("idDriver", idUser)
                .add("bank", bank)
                .add("nominal", nominal)
                .build()
            val call = api.createTopUp(body).execute()

            return if (call.isSuccessful) {
                val obj = JSONObject(call.body())
                val data = obj.getString("data")
                Pair(true, data)
            } else {
                val errorObj = JSONObject(call.errorBody()?.string())
                val message = errorObj.getString("message")

                Pair(false, message)
            }
        } catch (e: Exception) {
            return Pair(false, ERROR_MESSAGE)
        }
    }

    override fun confirmTopUp(idTopUp: String): Pair<Boolean, String> {
        try {
            // Only the top-up id is needed to confirm; no user id is sent.
            val body = FormBody.Builder()
                .add("idTopup", idTopUp)
                .build()
            val call = api.confirmTopUp(body).execute()

            return if (call.isSuccessful) {
                val obj = JSONObject(call.body())
                val data = obj.getString("data")
                Pair(true, data)
            } else {
                val errorObj = JSONObject(call.errorBody()?.string())
                val message = errorObj.getString("message")

                Pair(false, message)
            }
        } catch (e: Exception) {
            return Pair(false, ERROR_MESSAGE)
        }
    }

    override fun cancelTopUp(idUser: String, idTopUp: String): Pair<Boolean, String> {
        try {
            // Cancelling sends both ids, the top-up under idTopup and the user under idDriver.
            val body = FormBody.Builder()
                .add("idTopup", idTopUp)
                .add("idDriver", idUser)
                .build()
            val call = api.cancelTopUp(body).execute()

            return if (call.isSuccessful) {
                // The template turns the body into a String before parsing; a null body becomes
                // the text "null", which fails to parse and ends in ERROR_MESSAGE.
                val obj = JSONObject("${call.body()}")
                val data = obj.getString("data")
                Pair(true, data)
            } else {
                val errorObj = JSONObject(call.errorBody()?.string())
                val message = errorObj.getString("message")

                Pair(false, message)
            }
        } catch (e: Exception) {
            return Pair(false, ERROR_MESSAGE)
        }
    }
}
