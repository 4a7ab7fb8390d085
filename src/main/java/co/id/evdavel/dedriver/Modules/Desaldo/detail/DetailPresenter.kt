/*
 * Loads one top-up's detail and reports to the view only by assigning its networkState. getDetail
 * shows loading, then a GlobalScope coroutine runs the blocking interactor call and stops if the
 * view was destroyed meanwhile. Otherwise it hides loading and sends either ResponseSuccess with
 * the parsed DataTopUp tagged "Detail" or ResponseFailure with the message.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.detail

import co.id.evdavel.dedriver.Entities.Model.DataTopUp
import co.id.evdavel.dedriver.Modules.Desaldo.transaksi.IDetailPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DetailPresenter(val view: ViewNetworkState) : IDetailPresenter {

    /**
     * First accessed inside the coroutine, so the API client is built there, not on the caller's
     * thread.
     */
    val interactor by lazy { DetailInteractor(AppApiClient.MainClient()) }

    override fun getDetail(idTopUp: String) {
        view.networkState = NetworkingState.ShowLoading(true)
        // With no dispatcher given, the later networkState assignments run on a background thread.
        GlobalScope.launch {
            try {
                val detail = interactor.getDetail(idTopUp)
                // No state is pushed once the view has been destroyed
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)
                if(detail.first){
                    val up = Utils.stringToObject(detail.second, DataTopUp::class.java)
                    view.networkState = NetworkingState.ResponseSuccess(Pair("Detail", up))
                }else if(!detail.first){
                    view.networkState = NetworkingState.ResponseFailure(detail.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
