/*
 * Checks a transaction's notification status and reports it through the view's network state. Each
 * call first shows loading, then runs the blocking interactor on a GlobalScope coroutine. Unless
 * the view has reached Destroy, it then hides loading and pushes either a fixed success pair or
 * the failure text.
 */
package co.id.evdavel.dedriver.Modules.DeRide.checkNotification

import android.content.Context
import co.id.evdavel.dedriver.Modules.DeRide.ICheckNotificationPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.getNetworkState
import co.id.evdavel.dedriver.Supports.setNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody

class CheckNotificationPresenter : ICheckNotificationPresenter {

    private val iteractor: CheckNotificationIteractor by lazy {
        CheckNotificationIteractor(AppApiClient.DeRideClient())
    }
    val view: ViewNetworkState
    lateinit var context: Context
    /**
     * Read from SessionData on the first checkNotification and cached afterwards, so context must
     * be set before then.
     */
    private val idDriver: String by lazy {
        SessionData(context).getIdUser()
    }

    constructor(view: ViewNetworkState, context: Context){
        this.view = view
        this.context = context
    }

    override fun checkNotification(idTransaksi: String, service: String) {

        val body = FormBody.Builder().apply {
            add("idTransaksi", idTransaksi)
            add("service", service)
            add("idDriver", idDriver)}.build()

        view.setNetworkState(NetworkingState.ShowLoading(true))
        // GlobalScope's default dispatcher keeps the blocking execute call off the main thread.
        // The job is not tied to the view's lifecycle, hence the Destroy check.
        GlobalScope.launch {
            val response = iteractor.checkNotification(body)
            // Nothing is pushed once the view is destroyed
            if (view.getNetworkState() is NetworkingState.Destroy) return@launch
            view.setNetworkState(NetworkingState.ShowLoading(false))
            if (response.first){
                // The response body text is dropped, and the view only sees this fixed pair.
                view.setNetworkState(
                    NetworkingState.ResponseSuccess(
                        Pair("checkNotif", "Success")
                    )
                )
            } else if(!response.first){

                view.setNetworkState(
                    NetworkingState.ResponseFailure(
                        response.second
                    )
                )
            }
        }
    }
}
