/*
 * Runs a login in the background and reports progress by assigning NetworkingState values to the
 * view. It turns loading on, then off, and then posts either success with the message and phone or
 * failure with a message.
 */
package co.id.evdavel.dedriver.Modules.Login

import android.content.Context

import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class LoginPresenter(
    private val context: Context,
    private val interactor: ILoginInteractor,
    private val view: ViewNetworkState
) : ILoginPresenter {
    override fun login(username: String) {
        view.networkState = NetworkingState.ShowLoading(true)
        // With no dispatcher given, the coroutine runs on Dispatchers.Default, so every
        // networkState assignment below happens off the main thread.
        GlobalScope.launch {
            val output = interactor.login(username)

            // Nothing more is posted once the view has been destroyed
            if (view.networkState is NetworkingState.Destroy) return@launch
            view.networkState = NetworkingState.ShowLoading(false)

            if (output.first) {
                // The success body must contain message and data.phone, and a missing key throws
                // inside the coroutine.
                val jsonResult = JSONObject(output.second)
                view.networkState = NetworkingState.ResponseSuccess(
                    Pair(
                        jsonResult.getString("message"),
                        jsonResult.getJSONObject("data").getString("phone")
                    )
                )
            } else {
                view.networkState = NetworkingState.ResponseFailure(output.second)
            }
        }

    }
}
