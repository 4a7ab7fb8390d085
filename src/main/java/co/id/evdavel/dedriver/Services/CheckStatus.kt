/*
 * Requests the driver's active status through a HomePresenter, passing itself as the view. Only
 * getStatusSuccess and getStatusFailure have a body. On success, the status is stored, the status
 * notification is updated, and the location worker is started or cancelled. On failure, a
 * notification asks the driver to check in if a driver id is stored; otherwise the status
 * notification is removed.
 */
package co.id.evdavel.dedriver.Services

import co.id.evdavel.dedriver.Modules.Home.HomeInteractor
import co.id.evdavel.dedriver.Modules.Home.HomePresenter
import co.id.evdavel.dedriver.Modules.Home.HomeView
import co.id.evdavel.dedriver.Services.worker.WorkerHelper
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Views.AppContext

class CheckStatus : HomeView {

    /**
     * Built lazily on first access. It is null if AppContext has no context, and lazy caches that
     * null, so setRequestStatus then does nothing for this instance.
     */
    private val presenter: HomePresenter? by lazy {
        AppContext.getAppContext()?.let { context ->
            HomePresenter(HomeInteractor(AppApiClient.MainClient()), this, context)
        }
    }

    override fun getStatusSuccess(statusActive: Boolean) {
        val sessionData: SessionData? = AppContext.getAppContext()?.let { SessionData(it) }
        sessionData?.saveStatusActive(statusActive)
        Debug.log("TAG_STATUS", "status : $statusActive")

        // notifikasi status
        NotificationHelper.showNotificationsStatus(statusActive)
        // The location worker follows the latest reported status: an active driver has it started,
        // and an inactive driver has it cancelled.
        if(statusActive){
            WorkerHelper.startLocationWorker()
        } else {
            WorkerHelper.cancelLocationWorker()
        }
    }

    override fun getStatusFailure(message: String) {
        val idDriver = AppContext.getAppContext()?.let { SessionData(it).idUser }
        Debug.log("TAG_STATUS", message)
        Debug.log("TAG_STATUS", "idUser: $idDriver")
        // A null or empty id counts as signed out, so the stale status notification is cleared
        // instead of shown.
        if (idDriver != null && idDriver.length > 0) {
            NotificationHelper.showNotifications("Cek Status Anda", "Ketuk disini untuk masuk ke akun Anda", ID_NOTIF_STATUS_DRIVER)
        } else {
            NotificationHelper.removeNotification(ID_NOTIF_STATUS_DRIVER)
        }
    }

    fun setRequestStatus() {
        presenter?.getStatus()
    }

    override fun getAutoBidSuccess(autoBid: Boolean) {

    }

    override fun updateStatusSuccess() {

    }

    override fun getUangTunaiSuccess(uangTunai: Int) {

    }

    override fun getUangTunaiFailure(message: String) {

    }

    override fun updateStatusFailure(message: String) {

    }

    override fun updateAutoBidFailure() {

    }

    override fun updateUangTunaiSuccess() {

    }

    override fun updateUangTunaiFailure(message: String) {

    }

    override fun updateAutoBidSuccess() {

    }

}
