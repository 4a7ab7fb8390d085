/*
 * Fetches the session user's points for a date range on a background coroutine. It reports
 * loading, success or failure through the view's networkState. Results are dropped once the view
 * has switched to Destroy, and cancelRequest() stops the running request through the interactor.
 */
package co.id.evdavel.dedriver.Modules.getpoint

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class GetPointPresenter(val view: ViewNetworkState, var context: Context): IGetPointPresenter {

    private val interactor by lazy {
        GetPointInteractor(AppApiClient.MainClient())
    }

    /**
     * Read once on first use, so this presenter does not see later session changes.
     */
    private val idUser by lazy {
        SessionData(context).sessionObject.id_user
    }

    override fun getPoint(startDate: String, endDate: String) {
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val xResponse = interactor.getPoint(idUser, startDate, endDate)
                if (view.networkState !is NetworkingState.Destroy) {
                    view.networkState = NetworkingState.ShowLoading(false)

                    when (xResponse.first) {
                        true -> {
                            // Only the "data" field is passed on. If that field is missing, the
                            // exception is printed below and no further state is set.
                            val data = JSONObject(xResponse.second).getString("data")
                            view.networkState = NetworkingState.ResponseSuccess(Pair("get_point", data))
                        }
                        false -> {
                            view.networkState = NetworkingState.ResponseFailure(xResponse.second)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun cancelRequest() {
        interactor.cancel()
    }


}
