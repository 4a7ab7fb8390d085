/*
 * Drives the transaction check for a view through its networkState property. check shows loading,
 * runs the blocking interactor call on a GlobalScope coroutine, hides loading, then posts either
 * the success data tagged "check_transaksi" or the failure message. The interactor and its MainApi
 * client are built lazily on the first check.
 */
package co.id.evdavel.dedriver.Modules.checktransaction

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlin.Pair

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class CheckTransactionPresenter(val view: ViewNetworkState, val context: Context):ICheckTransactionPresenter {
    val interactor:CheckTransactionInteractor by lazy { CheckTransactionInteractor(AppApiClient.MainClient()) }

    override fun check(service: String, id: String) {
        // Set before launching, so loading appears at once, before the request starts.
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {

            val res = interactor.check(service, id)
            view.networkState = NetworkingState.ShowLoading(false)
            when{
                res.first ->{
                    // The success body must be a JSON object holding "data"; its value is passed
                    // on as a string.
                    val data = JSONObject(res.second).getString("data")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("check_transaksi", data))
                }
                !res.first ->{
                    view.networkState = NetworkingState.ResponseFailure(res.second)
                }
            }
        }
    }
}
