/*
 * Refreshes the driver's token on the server in a background coroutine and reports to the view
 * through networkState: loading on, then loading off, then success or failure. The request goes
 * through RefreshTokenIteractor, and the driver id comes from the stored session.
 */
package co.id.evdavel.dedriver.Modules.refreshtoken

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.AppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody

class RefreshTokenPresenter(val view: ViewNetworkState): IRefreshTokenPresenter {

    private val interactor by lazy { RefreshTokenIteractor(AppApiClient.MainClient()) }
    /**
     * Read once on first use and kept for the presenter's lifetime; null when no app context
     * exists, which sends an empty idDriver.
     */
    private val idUser by lazy {
        AppContext.getAppContext()?.let { SessionData(it).getIdUser() }
    }

    /**
     * Sent as the payload of ResponseSuccess.
     */
    val paramToken = "token.refreshed"

    override fun refreshToken(token: String) {
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            // The server expects the token under the field name "fcm_id", for the driver named
            // by "idDriver".
            val body = FormBody.Builder()
                .add("fcm_id", token)
                .add("idDriver", idUser ?: "")
                .build()
            val result = interactor.refreshToken(body)

            // Once the view is marked destroyed, no further states are pushed, not even loading
            // off.
            if (view.networkState is NetworkingState.Destroy) return@launch
            view.networkState = NetworkingState.ShowLoading(false)
            when {
                result.first -> {
                    view.networkState = NetworkingState.ResponseSuccess(paramToken)
                }

                !result.first -> {
                    view.networkState = NetworkingState.ResponseFailure(result.second)
                }
            }
        }
    }

}
