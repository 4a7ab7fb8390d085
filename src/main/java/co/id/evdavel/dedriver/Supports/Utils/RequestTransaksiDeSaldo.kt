/*
 * Turns network results into local broadcasts with action "list". Assigning networkState runs its
 * observer, which sends each state to the matching handler. A success whose Pair is tagged
 * "Complete" has its DataTransaksi list converted to text by objectToString and is broadcast with
 * status true. A failure is broadcast with status false and the literal list value "none".
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.id.evdavel.dedriver.Entities.Model.DataTransaksi
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlin.properties.Delegates

class RequestTransaksiDeSaldo(val activity: Activity): ViewNetworkState,
    IView {
    /**
     * The work is posted to the UI thread. It sends only when the response is a Pair whose first
     * element equals "Complete". Any other success sends no broadcast at all.
     */
    override fun requestSuccess(response: Any?) {
        activity.runOnUiThread {
            if(response is Pair<*, *> && response.first == "Complete"){
                val list = response.second as List<DataTransaksi>
                val data = objectToString(list)
                val intent = Intent("list").apply {
                    putExtra("proses", "complete")
                    putExtra("status", true)
                    putExtra("list", data)
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        }
    }

    /**
     * This runs on the caller's thread and does not set the "proses" extra. Receivers should
     * therefore check "status" before they read "proses".
     */
    override fun requestFailure(response: String) {
        val intent = Intent("list").apply {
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
        requestTransaksi()
    }

    /**
     * The observer fires after each assignment, even if the same state is assigned again. Create
     * and Destroy match no branch, so assigning them only stores the value.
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

    /**
     * Assigning Destroy still fires the observer, but no branch handles it, so no broadcast is
     * sent.
     */
    fun onDesroy(){
        networkState = NetworkingState.Destroy()
    }

    fun requestTransaksi(){
    }

}
