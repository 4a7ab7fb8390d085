/*
 * Performs the bank-account HTTP calls synchronously and turns each outcome into a Pair of a
 * success flag and a text. A 2xx response yields the raw body string. Any other status yields the
 * "message" field from the JSON error body. Any exception, whether from the network, parsing or a
 * missing field, becomes (false, ERROR_MESSAGE). The three methods share this shape and differ
 * only in which DeSaldoApi call they make.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank

import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

import okhttp3.FormBody

import kotlin.Pair

class AkunBankInteractor(val api: DeSaldoApi) : IAkunBankInteractor {
    override fun addBank(request: FormBody): Pair<Boolean, String> {
        return try {
            // execute() blocks the calling thread until the response arrives, so this must run off
            // the main thread, as the presenter does.
            val response = api.addBank(request).execute()
            when {
                response.isSuccessful -> {
                    // If a successful response has a null body, the !! throws, and the catch below
                    // reports it as (false, ERROR_MESSAGE).
                    Pair(true, response.body()!!)
                }
                else -> {
                    // An error body that is not a JSON object with a "message" field throws here
                    // and ends up in the catch, so the caller gets the generic message instead.
                    val responseError = JSONObject(response.errorBody()?.string())
                    Pair(false, responseError.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun getListBank(request: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.listBank(request).execute()
            when {
                response.isSuccessful -> {
                    Pair(true, response.body()!!)
                }
                else -> {
                    val responseError = JSONObject(response.errorBody()?.string())
                    Pair(false, responseError.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun hapusBank(request: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.deleteAkunBank(request).execute()
            when {
                response.isSuccessful -> {
                    Pair(true, response.body()!!)
                }
                else -> {
                    val responseError = JSONObject(response.errorBody()?.string())
                    Pair(false, responseError.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
