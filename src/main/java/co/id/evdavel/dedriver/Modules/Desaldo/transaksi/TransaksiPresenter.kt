/*
 * Loads de-saldo proses and transaction data by running interactor calls in background coroutines
 * and reporting each stage through the view's networkState. Each request sets ShowLoading(true)
 * before launching. It then sets ShowLoading(false), followed by either ResponseSuccess tagged
 * "Proses" or "Complete", or ResponseFailure with the message. The session's user id and the
 * interactor are built lazily on first use, and that first use happens inside the coroutine.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

import android.content.Context

import co.id.evdavel.dedriver.Entities.Model.DataProses
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TransaksiPresenter(
    val view: ViewNetworkState,
    context: Context
) : ITransaksiPresenter {

    /**
     * checkSession() runs before idUser is read, and because the first read happens inside a
     * coroutine's try, any failure here becomes a ResponseFailure.
     */
    val idUser by lazy { SessionData(context).apply { checkSession() }.idUser }
    val interactor by lazy { TransaksiInteractor(AppApiClient.MainClient()) }
    /**
     * Fixed member type sent with every transaction request.
     */
    val jenisMember = "driver"

    override fun getProses() {
        view.networkState = NetworkingState.ShowLoading(true)
        // TypeToken keeps the List<DataProses> element type, so Gson builds DataProses items
        // rather than generic maps.
        val type = object : TypeToken<List<DataProses>>() {}.type
        GlobalScope.launch {
            try {
                val result = interactor.getProses(idUser)
                view.networkState = NetworkingState.ShowLoading(false)
                if (result.first) {
                    // A Gson parse error here jumps to the catch, which still clears loading
                    // before reporting the failure.
                    val data = Gson().fromJson<List<DataProses>>(result.second, type)
                    Debug.log("data: proses", data.toString())
                    view.networkState = NetworkingState.ResponseSuccess(Pair("Proses", data))
                } else
                    view.networkState = NetworkingState.ResponseFailure(result.second)
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing loading here too means ShowLoading(false) precedes every failure,
                // including thrown ones.
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun getTransaksi(jenisTransaksi: String, page: Int) {
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val result = interactor.getTransaksi(jenisTransaksi, jenisMember, idUser, page)
                view.networkState = NetworkingState.ShowLoading(false)
                if (result.first) {
                    // Unlike getProses, the "data" JSON string is passed on unparsed, and the
                    // "Complete" tag distinguishes it from the "Proses" result.
                    val data = result.second
                    view.networkState = NetworkingState.ResponseSuccess(Pair("Complete", data))
                } else
                    view.networkState = NetworkingState.ResponseFailure(result.second)
            } catch (e: Exception) {
                e.printStackTrace()
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }
}
