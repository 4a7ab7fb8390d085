/*
 * Asks the server for a transaction's status: check packs service and id into a form, runs the
 * request synchronously, and returns (true, body) on success, (false, server message) on an error
 * status, or (false, ERROR_MESSAGE) when anything throws, with no logging.
 */
package co.id.evdavel.dedriver.Modules.checktransaction

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import kotlin.Pair

import okhttp3.FormBody

import org.json.JSONObject

class CheckTransactionInteractor(val api: MainApi):ICheckTransactionInteractor {
    override fun check(service: String, id: String): Pair<Boolean, String> {
        val data = FormBody.Builder()
        data.add("service",service)
        data.add("id",id)
        val dt = data.build()

        return try {
            val res = api.checkTransaction(dt).execute()
            if (res.isSuccessful){
               Pair(true,res.body()!!)
            }else{
                val jsonObject = JSONObject(res.errorBody()?.string())
                Pair(false, jsonObject.getString("message"))
            }
        }catch (e:Exception){
            Pair(false, ERROR_MESSAGE)
        }

    }
}
