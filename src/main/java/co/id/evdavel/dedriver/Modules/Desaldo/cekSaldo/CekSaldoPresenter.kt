/*
 * Checks the session user's balance and reports progress by assigning NetworkingState values to
 * the view. It first shows loading, then clears it and reports success or failure. The user id is
 * read lazily from the session, and the blocking interactor call runs in a GlobalScope coroutine.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.cekSaldo

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class CekSaldoPresenter(val view : ViewNetworkState, context: Context) : ICekSaldoPresenter {
    val interactor by lazy { CekSaldoInteractor(AppApiClient.MainClient()) }
    /**
     * Evaluated once. Later session changes are not seen by this presenter.
     */
    val idUser by lazy {
        val data = SessionData(context)
        data.checkSession()
        data.idUser
    }

    override fun cekSaldo() {

        view.networkState = NetworkingState.ShowLoading(true)

        // The view's state is assigned from this background coroutine, not the main thread.
        GlobalScope.launch {
            try {
                val response = interactor.cekSaldo(idUser)
                // If the view was destroyed while waiting, it is left untouched and loading is
                // never cleared.
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)
                when{
                    response.first->{
                        val json = JSONObject(response.second)
                        // For example, {"message":"ok","data":5000} becomes Pair("ok", 5000). A
                        // non-integer "data" throws, so no result state is set.
                        view.networkState = NetworkingState.ResponseSuccess(Pair(json.getString("message"), json.getInt("data")))
                    }
                    !response.first->{
                        view.networkState = NetworkingState.ResponseFailure(response.second)
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }


    }
}
