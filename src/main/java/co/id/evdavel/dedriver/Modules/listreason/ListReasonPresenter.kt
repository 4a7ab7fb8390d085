/*
 * Shows loading and fetches reasons for the given service in a coroutine, then sets the view's
 * networkState to loading off and either success with the 'data' string under list_reason or the
 * failure message.
 */
package co.id.evdavel.dedriver.Modules.listreason

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ListReasonPresenter(val view: ViewNetworkState): IListReasonPresenter {

    /**
     * Built on first use and reused for later requests.
     */
    val interactor: ListReasonInteractor by lazy { ListReasonInteractor(AppApiClient.MainClient()) }

    override fun getListReason(serviceName: String) {
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val data = interactor.getListReason(serviceName)
                // Stops before touching a view already in Destroy state.
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)

                when (data.first) {
                    true -> {
                        val json = JSONObject(data.second)
                        val jsonData = json.getString("data")
                        view.networkState = NetworkingState.ResponseSuccess("list_reason" to jsonData)
                    }
                    false -> view.networkState = NetworkingState.ResponseFailure(data.second)
                }
            }catch (e:Exception){
                // A bad success body ends here after loading is off, leaving the view without a
                // result.
                e.printStackTrace()
            }
        }
    }

}
