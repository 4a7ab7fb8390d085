/*
 * Turns the transfer screen's inputs into form requests, runs them in a background coroutine
 * through the interactor, and reports progress by assigning states to the view's networkState.
 * Each call shows loading and hides it once the interactor returns. It then sends either a success
 * tagged with a key the view can tell apart, or a failure carrying the message text. The sender id
 * is read lazily from the stored session.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transfer

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlin.Pair

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import org.json.JSONObject

class TransferPresenter(val view: ViewNetworkState, context: Context) : ITransferPresenter{
    /**
     * Built on first use from the session data, after checkSession has been called on it.
     */
    private val idUser by lazy {
        val data = SessionData(context)
        data.checkSession()
        data.idUser
    }
    private val jenisMemberPengirim = "driver"
    private val interactor by lazy {
        TransferInteractor(AppApiClient.DeSaldoClient())
    }
    override fun transferSaldo(
        jenisMemberPenerima: String,
        phoneNumber: String,
        nominal: Int,
        catatan: String
    ) {
        // The sender fields come from this presenter, not the caller: the session user id and the
        // fixed member type driver. Nominal is sent as decimal text, so 50000 becomes "50000".
        val body = FormBody.Builder()
            .add("jenisMemberPenerima", jenisMemberPenerima)
            .add("phoneNumber", phoneNumber)
            .add("nominal", nominal.toString())
            .add("idPengirim", idUser)
            .add("jenisMemberPengirim", jenisMemberPengirim)
            .add("catatan", catatan).build()

        // This is set on the caller's thread before the coroutine starts, so the view sees loading
        // first.
        view.networkState = NetworkingState.ShowLoading(true)
        // GlobalScope ties the request to no lifecycle, and with no dispatcher given, the states
        // below are assigned from a background thread.
        GlobalScope.launch {
            try {
                val response = interactor.transferSaldo(body)
                // Loading is cleared before parsing; a success body without "message" ends in
                // the catch, which sends a failure state.
                view.networkState = NetworkingState.ShowLoading(false)
                when(response.first){
                    true -> {
                        val jsonObject = JSONObject(response.second)
                        val message = jsonObject.getString("message")
                        // The tag transfer_saldo lets the view tell this success apart from the
                        // phone check's cek_phone.
                        view.networkState = NetworkingState.ResponseSuccess(Pair("transfer_saldo", message))
                    }
                    false -> {
                        view.networkState = NetworkingState.ResponseFailure(response.second)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                view.networkState = NetworkingState.ShowLoading(false)
                // Loading is hidden again here because the exception may come before the first
                // hide.
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun checkPhoneNumber(phoneNumber: String) {
        // Only the phone number is sent; no sender fields are added here.
        val body = FormBody.Builder().add("phoneNumber", phoneNumber).build()
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val response = interactor.checkPhoneNumber(body)
                view.networkState = NetworkingState.ShowLoading(false)
                when(response.first){
                    true -> {
                        val jsonObject = JSONObject(response.second)
                        // The data field must be a string; otherwise the catch below sends a
                        // failure state.
                        val namaPenerima = jsonObject.getString("data")
                        view.networkState = NetworkingState.ResponseSuccess(Pair("cek_phone", namaPenerima))
                    }
                    false -> {
                        view.networkState = NetworkingState.ResponseFailure(response.second)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

}
