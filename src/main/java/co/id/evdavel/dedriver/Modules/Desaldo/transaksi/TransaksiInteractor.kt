/*
 * Runs the de-saldo transaction and top-up proses API calls synchronously and reduces each
 * response to a Pair of success flag and text. On a successful response it returns the JSON "data"
 * field as a string; otherwise it returns the error body's "message" field. Any Exception, whether
 * from the network or from JSON parsing, becomes (false, ERROR_MESSAGE).
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

class TransaksiInteractor(val api: MainApi) : ITransaksiInteractor {

    override fun getTransaksi(
        jenisTransaksi: String, jenisMember: String,
        idMember: String, page: Int
    ): Pair<Boolean, String> {
        return try {
            // execute() runs the call synchronously and blocks the calling thread until the
            // response arrives, so callers must invoke this off the main thread.
            val response = api.getDeSaldoTransaksi(
                jenisTransaksi, jenisMember,
                idMember, page
            ).execute()
            when {
                response.isSuccessful -> {
                    val result = JSONObject(response.body().toString())
                    Pair(true, result.getString("data"))
                }
                else -> {
                    // An error body that is not a JSON object with a "message" field ends in the
                    // catch below.
                    val result = JSONObject(response.errorBody()?.string())
                    Pair(false, result.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun getProses(idUser: String): Pair<Boolean, String> {
        return try {
            val response = api.getTopUpProses(idUser).execute()
            when {
                response.isSuccessful -> {
                    val result = JSONObject(response.body().toString())
                    Pair(true, result.getString("data"))
                }
                else -> {
                    val result = JSONObject(response.errorBody()?.string())
                    Pair(false, result.getString("message"))
                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }

}
