/*
 * Sends an SOS: sendSOS turns the request into JSON with Gson, calls the interactor in a
 * coroutine, and reports progress and outcome by assigning states to the view's networkState.
 */
package co.id.evdavel.deliv.Modules.DeRide.SOS

import android.content.Context

import co.id.evdavel.dedriver.Modules.SOS.ISOSPresenter
import co.id.evdavel.dedriver.Modules.SOS.SOSIteractor
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import com.google.gson.Gson

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SOSPresenter (val view : ViewNetworkState, var context: Context) : ISOSPresenter {

    // Interactor
    private val interactor by lazy {
        // Built on first use, so the API client is only created once an SOS is sent.
        SOSIteractor(AppApiClient.DeRideClient())
    }

    override fun sendSOS(request: SOSRequest) {
        view.networkState = NetworkingState.ShowLoading(true)
        val data = Gson().toJson(request)
        // With no dispatcher given, the block runs on Dispatchers.Default, so the later
        // networkState assignments happen off the main thread.
        GlobalScope.launch {
            // The pair is a success flag and a payload: the reply on success, the error on failure.
            interactor.sendSOS(data).let { (status, message) ->
                view.networkState = NetworkingState.ShowLoading(false)
                when {
                    // The reply is paired with the key "sos".
                    status -> view.networkState = NetworkingState.ResponseSuccess(Pair("sos", message))
                    !status -> view.networkState = NetworkingState.ResponseFailure(message)
                }
            }
        }
    }
}
