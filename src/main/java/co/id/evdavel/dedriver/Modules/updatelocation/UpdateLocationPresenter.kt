/*
 * Sends a driver's latitude and longitude to the server in a background coroutine and drives the
 * view through networkState: loading on, loading off, then success or failure. A successful call
 * is not enough: the body must also be JSON whose "success" field is true before ResponseSuccess
 * is set.
 */
package co.id.evdavel.dedriver.Modules.updatelocation

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import org.json.JSONObject

class UpdateLocationPresenter(val view: ViewNetworkState): IUpdateLocationPresenter {

    val interactor by lazy { UpdateLocationInteractor(AppApiClient.MainClient()) }

    override fun updateLocation(idDriver: String, lat: String, lon: String) {
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {
                val body = FormBody.Builder()
                    .add("idDriver", idDriver)
                    .add("lat", lat)
                    .add("lon", lon)
                    .build()
                val response = interactor.updateLocation(body)

                // Skips every view update once the view is marked destroyed.
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)
                when {
                    response.first -> {
                        val jsonObject = JSONObject(response.second)
                        val success = jsonObject.getBoolean("success")
                        if (success) {
                            view.networkState = NetworkingState.ResponseSuccess(Pair("updatelocation", "Success"))
                        } else {
                            // The whole raw JSON body, not a message field, goes out as the
                            // failure text.
                            view.networkState = NetworkingState.ResponseFailure(response.second)
                        }
                    }

                    !response.first -> {
                        view.networkState = NetworkingState.ResponseFailure(response.second)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
