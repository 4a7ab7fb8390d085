/*
 * Implements the PIN interactor over DeSaldoApi with seven methods that share one shape. Each runs
 * the matching API call synchronously and returns (true, body) on a success status or (false,
 * server message) on an error status. Any exception along the way, from the network, a null
 * success body or an unparsable error body, is logged through Debug.log and folded into (false,
 * ERROR_MESSAGE), so callers get a Pair rather than an exception. Because the calls block, callers
 * should run these methods off the main thread.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin

import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import co.id.evdavel.dedriver.Supports.Debug

import kotlin.Pair

import okhttp3.FormBody

import org.json.JSONObject

/**
 * api is the only state; the methods do not depend on each other and can be called in any order,
 * each making one request.
 */
class SettingPinInteractor(val api: DeSaldoApi):ISettingPinInteractor {
    override fun checkPin(reqest: FormBody): Pair<Boolean, String> {
        return try {
            // execute() waits for the server's answer; there is no retry, so one failed attempt
            // yields one failure Pair.
            val response = api.checkPin(reqest).execute()
            when{
                // A success status with a null body makes !! throw, which the catch below turns
                // into (false, ERROR_MESSAGE).
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    // The error body must be a JSON object with a "message" string, e.g.
                    // {"message":"PIN salah"} gives (false, "PIN salah"); non-JSON or a missing
                    // "message" throws into the catch.
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            // The log keeps the exception text, which the returned Pair drops.
            Debug.log("failed cek:",e.message)
            // Callers cannot tell a network failure from a parse failure here, since both give the
            // same generic message.
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Same handling as checkPin, sending the form to api.createkPin.
     */
    override fun createPin(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.createkPin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Same handling as checkPin, sending the form to api.comparePin.
     */
    override fun comparePin(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.comparePin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Same handling as checkPin, sending the form to api.updatePin.
     */
    override fun updatePin(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.updatePin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Same handling as checkPin, sending the form to api.forgetPin.
     */
    override fun forgetPin(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.forgetPin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Maps to api.forgetConfirmPin; the interface method and the API method name the words in a
     * different order.
     */
    override fun forgetPinConfirm(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.forgetConfirmPin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }

    /**
     * Maps to api.forgetUpdatePin, with the same success, error and exception handling as the
     * other six methods.
     */
    override fun forgetPinUpdate(reqest: FormBody): Pair<Boolean, String> {
        return try {
            val response = api.forgetUpdatePin(reqest).execute()
            when{
                response.isSuccessful -> Pair(true, response.body()!!)
                !response.isSuccessful -> {
                    val jbo = JSONObject(response.errorBody()?.string())
                    Pair(false, jbo.getString("message"))
                }
                else -> {throw  NoWhenBranchMatchedException()}
            }

        }catch (e:Exception){
            Debug.log("failed cek:",e.message)
            Pair(false,ERROR_MESSAGE)
        }
    }
}
