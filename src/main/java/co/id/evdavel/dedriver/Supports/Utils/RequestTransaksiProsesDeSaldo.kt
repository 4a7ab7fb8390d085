/*
 * Fetches in-process transactions through TransaksiPresenter and reports them as local broadcasts
 * with action "listProses". setupView builds a presenter with this object as the view and calls
 * getProses. Results arrive as assignments to networkState, whose observer sends each to the
 * matching handler. A success Pair tagged "Proses" is converted to text and broadcast with status
 * true. A failure is broadcast with status false and list "none".
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.id.evdavel.dedriver.Entities.Model.DataProses
import co.id.evdavel.dedriver.Modules.Desaldo.transaksi.TransaksiPresenter
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlin.properties.Delegates

class RequestTransaksiProsesDeSaldo(val activity: Activity): ViewNetworkState,
    IView {

    /**
     * The work is posted to the UI thread. It broadcasts only when the Pair's first element equals
     * "Proses", so a "Complete" result sent here would be dropped silently.
     */
    override fun requestSuccess(response: Any?) {
        activity.runOnUiThread {
            if(response is Pair<*, *> && response.first == "Proses"){
                val list = response.second as List<DataProses>
                val data = objectToString(list)
                val intent = Intent("listProses").apply {
                    putExtra("proses", "proses")
                    putExtra("status", true)
                    putExtra("list", data)
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        }
    }

    /**
     * This broadcasts from whichever thread reports the failure and omits the "proses" extra.
     * Receivers should check "status" first.
     */
    override fun requestFailure(response: String) {
        val intent = Intent("listProses").apply {
            putExtra("status", false)
            putExtra("list", "none")
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    override fun showLoading(status: Boolean) {
    }

    override fun requestUpdate(response: Any?) {

    }

    override fun setupView() {
        requestProses()
    }

    /**
     * The observer runs after every assignment. Create and Destroy fall through the when block
     * with no effect.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()){
            _, _, new ->
        when(new){
            is NetworkingState.ShowLoading ->{
                showLoading(new.status)
            }
            is NetworkingState.ResponseSuccess ->{
                requestSuccess(new.respon)
            }
            is NetworkingState.ResponseFailure ->{
                requestFailure(new.respon)
            }
            is NetworkingState.ResponseUpdate ->{
                requestUpdate(new.respon)
            }
        }
    }

    fun onDesroy(){
        networkState = NetworkingState.Destroy()
    }

    /**
     * A new presenter is built on every call, holding this object and the activity.
     */
    fun requestProses(){
        TransaksiPresenter(this, activity).getProses()
    }

}
