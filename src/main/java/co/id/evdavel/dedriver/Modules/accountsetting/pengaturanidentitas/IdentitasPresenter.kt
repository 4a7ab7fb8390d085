/*
 * Drives the two identity requests: it marks the view as loading, runs the blocking interactor
 * call in a GlobalScope coroutine, then reports the outcome through the view's network state.
 * Results are dropped if the view has reached Destroy by the time the call returns. Successful
 * bodies are parsed here into a Pair for ResponseSuccess, and interactor failures pass their text
 * to ResponseFailure.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.getNetworkState
import co.id.evdavel.dedriver.Supports.setNetworkState
import co.id.evdavel.dedriver.Supports.Data.SessionData

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import org.json.JSONObject

class IdentitasPresenter (val view:ViewNetworkState, context: Context) : IIdentitasPresenter{

    private val interactor by lazy { IdentitasInteractor(AppApiClient.DeSaldoClient(), context) }

    /**
     * Read lazily from the session like the interactor's own copy; used here only to build the
     * status-check form.
     */
    private val idMember by lazy {
        val data = SessionData(context)
        data.checkSession()
        data.idUser
    }
    private val jenisMember = "driver"

    override fun upload(filePribadi: File?, fileKtp: File?) {
        // Loading is shown on the caller's thread before the coroutine starts the request.
        view.setNetworkState(NetworkingState.ShowLoading(true))

        GlobalScope.launch {
            try {
                val result = interactor.upload(filePribadi, fileKtp)

                // The view may have been destroyed while the request ran; returning leaves it
                // untouched, including its loading flag.
                if (view.getNetworkState() is NetworkingState.Destroy) return@launch
                view.setNetworkState(NetworkingState.ShowLoading(false))

                when{
                    result.first -> {
                        // A successful body must hold a boolean success and a string message:
                        // success true with message "ok" gives Pair(true, "ok"), and a missing key
                        // throws into the catch below.
                        val data = JSONObject(result.second)
                        val success = data.getBoolean("success")
                        val message = data.getString("message")

                        view.setNetworkState(NetworkingState.ResponseSuccess(Pair(success, message)))
                    }
                    result.first.not() -> {
                        view.setNetworkState(NetworkingState.ResponseFailure(result.second))
                    }
                }


            }catch (e : Exception){
                // Failures here, such as a null file or a success body lacking success or message,
                // are logged, and loading is cleared with a failure state unless the view is destroyed.
                e.printStackTrace()
                Debug.log("TAGREQUEST", "failed upload identity")
                if (view.getNetworkState() !is NetworkingState.Destroy) {
                    view.setNetworkState(NetworkingState.ShowLoading(false))
                    view.setNetworkState(NetworkingState.ResponseFailure(e.toString()))
                }
            }
        }
    }

    override fun checkStatus() {
        try {
            // The form is built on the caller's thread; this try covers building it and launching
            // the coroutine, not the work inside the coroutine.
            val request = FormBody.Builder()
                .add("idMember", idMember)
                .add("jenisMember", jenisMember)
                .build()

            view.setNetworkState(NetworkingState.ShowLoading(true))

            GlobalScope.launch {
                val result = interactor.checkStatus(request)

                if (view.getNetworkState() is NetworkingState.Destroy) return@launch
                view.setNetworkState(NetworkingState.ShowLoading(false))

                when{
                    result.first -> {
                        val data = JSONObject(result.second)
                        // Status is read from the boolean data key, not success, and sent as text:
                        // data true becomes Pair("true", message).
                        val success = data.getBoolean("data")
                        val message = data.getString("message")

                        view.setNetworkState(NetworkingState.ResponseSuccess(Pair(success.toString(), message)))
                    }
                    result.first.not() -> {
                        view.setNetworkState(NetworkingState.ResponseFailure(result.second))
                    }
                }
            }

        }catch (e : Exception){
            e.printStackTrace()
            Debug.log("TAGREQUEST", "failed check status identity")
        }
    }

}
