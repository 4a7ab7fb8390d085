/*
 * Posts verification forms through MainApi synchronously and turns each outcome into a Pair. All
 * three methods follow one path: build a form body, call execute() on the current thread, and
 * return (true, body) on a 2xx status, or (false, the error body's "message") otherwise. Any
 * exception, including a JSON parse failure, gives (false, ERROR_MESSAGE). Because execute()
 * blocks, these methods need calling off the main thread.
 */
package co.id.evdavel.dedriver.Modules.VerifikasiAkun

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import okhttp3.FormBody

import org.json.JSONObject

class VerifikasiInteractor(var api: MainApi) : IVerifikasiInteractor {

    override fun loginVerifikasi(
        phone: String,
        code: String,
        token: String?
    ): Pair<Boolean, String> {
        // The body is built outside the try, so a null token returns the fallback pair before
        // the body is built.
        if (token == null) return Pair(false, ERROR_MESSAGE)
        val body = FormBody.Builder()
            .add("phone", phone)
            .add("code", code)
            .add("fcm_id", token)
            .build()

        // The try covers the call, the non-null body assertion and the JSON parsing, so a 2xx with
        // no body also ends in the fallback pair.
        return try {
            val response = api.loginConfirmation(body).execute()
            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                // An absent error body, non-JSON text or a missing "message" key throws here and
                // is reported as ERROR_MESSAGE.
                val errorBody = JSONObject(response.errorBody()?.string())
                val message = errorBody.getString("message")
                Pair(false, message)
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }

    }

    override fun registerVerifikasi(phone: String, code: String): Pair<Boolean, String> {
        // Unlike login verification, no fcm_id field is sent.
        val body = FormBody.Builder()
            .add("phone", phone)
            .add("code", code)
            .build()

        return try {
            val response = api.registerConfirmation(body).execute()
            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                val errorBody = JSONObject(response.errorBody()?.string())
                val message = errorBody.getString("message")
                Pair(false, message)
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun resendCode(
        phone: String,
        type: String
    ): Pair<Boolean, String> {
        // The type value is forwarded unchanged; this method places no limits on it.
        val body = FormBody.Builder()
            .add("phone", phone)
            .add("type", type)
            .build()

        return try {
            val response = api.resendSmsCode(body).execute()
            if (response.isSuccessful) {
                Pair(true, response.body()!!)
            } else {
                val errorBody = JSONObject(response.errorBody()?.string())
                val message = errorBody.getString("message")
                Pair(false, message)
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
