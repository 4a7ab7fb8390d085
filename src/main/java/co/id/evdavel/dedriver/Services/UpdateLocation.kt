/*
 * Sends one driver location, given as latitude and longitude strings, through a presenter once
 * setupView is called. The user id comes from session data built from the app-wide context.
 * Without an id, the driver status notification is removed and nothing is sent. Results come back
 * as assignments to networkState, whose observer passes each state to one of four view callbacks.
 */
package co.id.evdavel.dedriver.Services

import co.id.evdavel.dedriver.Modules.updatelocation.UpdateLocationPresenter
import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.AppContext
import kotlin.properties.Delegates
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateLocation(private var latitude: String, private var longitude: String) :
    ViewNetworkState, IView {
    
    /**
     * Built on first use, with this object passed in as its view.
     */
    private val presenter: UpdateLocationPresenter by lazy {
        UpdateLocationPresenter(this)
    }
    
    /**
     * Null when AppContext.appContext is null, which makes the user id read as empty below.
     */
    private val session: SessionData? by lazy {
        AppContext.appContext?.let { SessionData(it) }
    }
    
    // Forwards every new networking state to the matching view callback
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, state ->
        when (state) {
            is NetworkingState.ShowLoading -> this.showLoading(state.status)
            is NetworkingState.ResponseSuccess -> this.requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> this.requestFailure(state.respon)
            is NetworkingState.ResponseUpdate -> this.requestUpdate(state.respon)
        }
    }
    
    /**
     * A Pair response carries a tag as its first element, and only the "updatelocation" tag is
     * matched.
     */
    override fun requestSuccess(response: Any?) {
        GlobalScope.launch {
            when (response) {
                is Pair<*, *> ->
                    when (response.first) {
                        "updatelocation" -> {
                        }
                    }
                
                else -> {
                }
            }
        }
    }
    
    override fun requestFailure(response: String?) {
        GlobalScope.launch {
            // The driver status notification is removed only when no user id is stored; a failure
            // with an id leaves it shown.
            if (session?.idUser?.toString().isNullOrEmpty()) {
                NotificationHelper.removeNotification(ID_NOTIF_STATUS_DRIVER)
            }
        }
    }
    
    override fun requestUpdate(response: Any?) {
    
    }
    
    override fun showLoading(status: Boolean) {
    
    }
    
    override fun setupView() {
        // A null session and a null idUser both become empty, so either one leads to the else
        // branch.
        val idUser = session?.idUser?.toString().orEmpty()
        if (idUser.isNotEmpty()) {
            presenter.updateLocation(idUser, latitude, longitude)
        } else {
            NotificationHelper.removeNotification(ID_NOTIF_STATUS_DRIVER)
            Debug.log("TAG_LOCATION", "failed to update location, idUser empty")
        }
    }
    
}
