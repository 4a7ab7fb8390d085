/*
 * Calls the balance endpoint synchronously and folds every outcome into a (success, text) pair.
 * Success gives the raw body, an error status gives the server's "message", and any exception
 * gives ERROR_MESSAGE.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.cekSaldo

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import org.json.JSONObject

class CekSaldoInteractor(val api : MainApi) : ICekSaldoInteractor {
    override fun cekSaldo(idUser: String): Pair<Boolean, String> {

        return try {
            // Blocks the calling thread until the response arrives.
            val response = api.checkSaldo(idUser).execute()
            if(response.isSuccessful){
                Pair(true, response.body()!!)
            }else{
                // unsuccessful responses carry their payload in errorBody, not body
                val json = JSONObject(response.errorBody()?.string().toString())
                Pair(false, json.getString("message"))
            }
        }catch (e : Exception){
            // This also catches a null body, an error body that is not JSON, and a missing
            // "message" key.
            Pair(false, ERROR_MESSAGE)
        }
    }
}
