/*
 * Runs each saldo request synchronously through the API and folds the outcome into a flag and
 * text. The text is the raw success body, the error body's message field, or a fixed error message
 * when anything throws.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transfer

import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import kotlin.Pair

import okhttp3.FormBody

import org.json.JSONObject

class TransferInteractor(var api: DeSaldoApi) : ITransferInteractor{
    override fun transferSaldo(request: FormBody): Pair<Boolean, String> {
        return try {
            // execute runs the call on the current thread, so this blocks until the server
            // answers; the presenter calls it from a coroutine.
            val response = api.transferSaldo(request).execute()
            when(response.isSuccessful){
                true -> {
                    Pair(true, response.body()!!)
                }
                false -> {
                    // A missing error body, or one without a message field, throws here, and the
                    // catch turns that into the fixed error.
                    val jsonObject = JSONObject(response.errorBody()?.string())
                    Pair(false, jsonObject.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun checkPhoneNumber(request: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.checkPhoneNumber(request).execute()
            when(response.isSuccessful){
                true -> {
                    Pair(true, response.body()!!)
                }
                false -> {
                    val jsonObject = JSONObject(response.errorBody()?.string())
                    Pair(false, jsonObject.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

}
