/*
 * Drives the photo-update check for a view. It shows loading, runs the blocking interactor in a
 * coroutine and hides loading. It then reports either the "image" value from the response or the
 * failure message through the view's network state.
 */
package co.id.evdavel.dedriver.Modules.checkupdatefoto

import android.content.Context
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.setNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class FotoUpdatePresenter(val view: ViewNetworkState, val context: Context): IFotoUpdatePresenter {

    /**
     * Built on first use with the main API client, so constructing the presenter opens no client.
     */
    private val interactor by lazy {
        FotoUpdateInteractor(AppApiClient.MainClient())
    }

    override fun checkUpdateFoto(latitude: String, longitude: String) {
        view.setNetworkState(NetworkingState.ShowLoading(true))
        GlobalScope.launch {
            val state = interactor.checkUpdateFoto(latitude,longitude)
            view.setNetworkState(NetworkingState.ShowLoading(false))
            if (state.first){
                // "data" is read as a string and parsed again, which accepts both a nested object
                // and JSON text. The image is reported under the "fotoUpdate" tag.
                val obj = JSONObject(state.second)
                val deta = obj.getString("data")
                val object2 = JSONObject(deta)
                view.setNetworkState(NetworkingState.ResponseSuccess(Pair("fotoUpdate",object2.getString("image"))))
            } else {
                view.setNetworkState(NetworkingState.ResponseFailure(state.second))
            }
        }
    }
}
