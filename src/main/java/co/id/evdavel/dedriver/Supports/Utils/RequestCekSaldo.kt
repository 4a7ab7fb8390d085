/*
 * Fetches the balance without a screen. setupView hands this object to CekSaldoPresenter as its
 * view, and assignments to networkState are routed to the callbacks below. On success, the second
 * element of a Pair response is parsed as an integer, stored in SessionData and broadcast locally
 * under the action "cek_saldo". On failure, a broadcast with saldo 0 and status_cek false is sent
 * instead.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.Modules.Desaldo.cekSaldo.CekSaldoPresenter
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlin.properties.Delegates

class RequestCekSaldo(var context: Context) : ViewNetworkState,
    IView {
    override fun requestUpdate(response: Any?) {

    }

    override fun showLoading(status: Boolean) {

    }

    // Each new state is forwarded to the matching view callback
    override var networkState: NetworkingState by Delegates.observable<NetworkingState>(NetworkingState.Create()) { _, _, newValue ->
        when (newValue) {
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
        }
    }

    override fun requestSuccess(response: Any?) {
        // Responses that are not a Pair are ignored and send no broadcast. parseInt throws
        // NumberFormatException unless the second value prints as an integer: 15000 parses,
        // 15000.0 does not.
        if (response is Pair<*,*>){
            val responseSaldo = Integer.parseInt(response.second.toString())
            SessionData(context).updateSaldo(responseSaldo)
            setBroadcast(responseSaldo, true)
        }
    }

    override fun requestFailure(response: String?) {
        // Receivers tell a failure from a zero balance only by status_cek, since saldo is 0 here.
        setBroadcast(0, false)
    }

    override fun setupView() {
        val cekSaldo = CekSaldoPresenter(this, context)
        cekSaldo.cekSaldo()
    }

    private fun setBroadcast(saldo: Int, statusCek: Boolean){
        val broadcastCekSaldo = LocalBroadcastManager.getInstance(context)
        val iBroadcastCekSaldo = Intent("cek_saldo")
        iBroadcastCekSaldo.putExtra("saldo", saldo)
        iBroadcastCekSaldo.putExtra("status_cek", statusCek)
        broadcastCekSaldo.sendBroadcast(iBroadcastCekSaldo)
    }

}
