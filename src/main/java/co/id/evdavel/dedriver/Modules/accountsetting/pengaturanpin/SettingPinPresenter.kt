/*
 * Runs the driver PIN requests and reports their outcomes to a view. Each public method builds a
 * form body with the fixed member type and the session user id, sets the view to loading, and then
 * calls the matching interactor method inside a GlobalScope coroutine. On a successful reply, the
 * JSON "data" field is itself a JSON string whose boolean "status" goes to the view, paired with a
 * tag naming the operation. On a failed reply, the view gets the raw reply text. All operations
 * share one view, which can tell results apart only by the tag.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import org.json.JSONObject

/**
 * The view receives every loading, success and failure state from all seven operations; the
 * context is used only to read the session.
 */
class SettingPinPresenter(
    val view: ViewNetworkState,
    context: Context
) : ISettingPinPresenter {
    /**
     * Built lazily, so no API client exists until the first request is made.
     */
    private val interactor by lazy {
        SettingPinInteractor(AppApiClient.DeSaldoClient())
    }
    /**
     * Read once, on the first request: checkSession runs before idUser is taken, and the value is
     * then cached, so this presenter does not see a later session change.
     */
    private val idMember by lazy {
        val session = SessionData(context)
        session.checkSession()
        session.idUser
    }
    /**
     * Sent as the member type with every request.
     */
    private val jenisMember = "driver"

    /**
     * Sends only the member type and id; a successful reply becomes Pair("cek_pin", status).
     */
    override fun checkPin() {
        val body = FormBody.Builder()
            .add("jenisMember", jenisMember)
            .add("idMember", idMember)
            .build()

        // Loading is set on the calling thread before launching. From here on, the coroutine
        // writes networkState from a Dispatchers.Default thread.
        view.networkState = NetworkingState.ShowLoading(true)
        // GlobalScope is not tied to any lifecycle, so the request finishes and writes to the view
        // even if the screen has gone.
        GlobalScope.launch {
            try {
                // The interactor returns a Pair: first is the success flag and second is the reply
                // text, which is parsed on success and passed through unchanged on failure.
                val response = interactor.checkPin(body)
                // Loading is cleared before branching, so both outcomes hide it. If the interactor
                // call throws, this line never runs.
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    // The value is discarded, but getString still throws if "message" is missing,
                    // so such a reply ends up in the catch block.
                    jsonResponse.getString("message")
                    // For example, {"message":"ok","data":"{\"status\":true}"} yields the string
                    // {"status":true}, which the next line parses again. The result is then
                    // Pair("cek_pin", true).
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("cek_pin", data))
                } else {
                    // The failure carries the unparsed reply text, not a parsed message.
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                // Network and JSON errors are only logged; the view gets no failure state, so it
                // keeps whatever state was set last.
                e.printStackTrace()
                Debug.log("failed cek presenter:", e.message)
            }
        }
    }

    /**
     * Adds the entered pin to the same two member fields; a successful reply becomes
     * Pair("create", status).
     */
    override fun createPin(pin: String) {
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .add("pin",pin)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.createPin(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("create", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed create presenter:", e.message)
            }
        }
    }

    /**
     * Sends the pin to be checked against the stored one; the view receives Pair("compare",
     * status), where status is the server's verdict.
     */
    override fun comparePin(pin:String){
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .add("pin",pin)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.comparePin(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("compare", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed compare presenter:", e.message)
            }
        }
    }

    /**
     * Sends both the old and the new pin in one request; a successful reply becomes Pair("update",
     * status).
     */
    override fun updatePin(oldpin:String, newpin:String){
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .add("oldpin",oldpin)
                .add("newpin",newpin)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.updatePin(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("update", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The same log label is used by the update and forget methods, so the label alone
                // does not identify which request failed.
                Debug.log("failed cek presenter:", e.message)
            }
        }
    }

    /**
     * Sends only the member fields; a successful reply becomes Pair("forget", status).
     */
    override fun forgetPin(){
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.forgetPin(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("forget", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed cek presenter:", e.message)
            }
        }
    }

    /**
     * Sends the code the user entered; a successful reply becomes Pair("forget_confirm", status).
     */
    override fun forgetPinConfirm(code:String){
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .add("code",code)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.forgetPinConfirm(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("forget_confirm", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed cek presenter:", e.message)
            }
        }
    }

    /**
     * Sends only the new pin, without an old one; a successful reply becomes Pair("forget_update",
     * status). Nothing here requires forgetPin or forgetPinConfirm to have run first, since each
     * request is independent.
     */
    override fun forgetPinUpdate(newpin:String){
        val body = FormBody.Builder()
                .add("jenisMember", jenisMember)
                .add("idMember", idMember)
                .add("newpin",newpin)
                .build()

        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.forgetPinUpdate(body)
                view.networkState = NetworkingState.ShowLoading(false)
                if (response.first) {
                    // the "data" field holds a nested JSON string
                    val jsonResponse = JSONObject(response.second)
                    jsonResponse.getString("message")
                    val dataResponse = jsonResponse.getString("data")
                    val jsonData = JSONObject(dataResponse)
                    val data = jsonData.getBoolean("status")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("forget_update", data))
                } else {
                    view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed cek presenter:", e.message)
            }
        }
    }
}
