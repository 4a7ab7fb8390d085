/*
 * Sends a refresh request for the given token through RefreshTokenPresenter and logs the outcome.
 * setupView starts the request. Each assignment to networkState is routed by its state type to the
 * matching callback, and only the success and failure callbacks do anything.
 */
package co.id.evdavel.dedriver.Services

import co.id.evdavel.dedriver.Modules.refreshtoken.RefreshTokenPresenter
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlin.properties.Delegates

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshTokenFCM(var token : String) : ViewNetworkState, IView {

    /**
     * Built on first use in setupView, with this object as the presenter's view.
     */
    private val presenter: RefreshTokenPresenter by lazy { RefreshTokenPresenter(this) }

    /**
     * Observable delegate: every assignment runs this handler with the new state. States not
     * listed here, such as the initial Create, are ignored.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, state ->
        when (state) {
            is NetworkingState.ShowLoading -> showLoading(state.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> requestFailure(state.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(state.respon)
        }
    }

    override fun setupView() {
        presenter.refreshToken(token)
    }

    override fun requestSuccess(response: Any?) {
        GlobalScope.launch {
            // Logs success only when the response is a String equal to the presenter's paramToken.
            // Any other response is silently ignored, and the check runs in a GlobalScope
            // coroutine.
            if(response is String && response == presenter.paramToken ){
                Debug.log("success_refresh_token","success")
            }
        }
    }

    override fun requestFailure(response: String) {
        Debug.log("failed_refresh_token",response)
    }

    override fun showLoading(status: Boolean) {
    }

    override fun requestUpdate(response: Any?) {
    }

}
