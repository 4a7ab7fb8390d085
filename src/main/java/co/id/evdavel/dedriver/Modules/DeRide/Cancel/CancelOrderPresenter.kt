/*
 * Builds the cancel form from the order, reason and position plus the logged-in driver's id, then
 * hands it to the interactor. It forwards the interactor's success or failure to the view.
 * Constructing it registers itself as the interactor's output.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Cancel

import android.content.Context
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancalView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancel
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancelPresenter
import co.id.evdavel.dedriver.Supports.Data.SessionData
import okhttp3.FormBody

class CancelOrderPresenter(var iteractor: CancelOrderIteractor, var view : IOrderCancalView, var context: Context) : IOrderCancel, IOrderCancelPresenter {

    /**
     * Read from the session on the first cancelOrder and cached after that, so a later change of
     * session user is not seen by this presenter.
     */
    private val idUser by lazy { SessionData(context).getSessionObject().id_user }

    init {
        iteractor.output = this
    }

    override fun cancelOrder(idTransaksi: String, reason: String, latitude: String, longitude: String) {
        val request = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idUser)
                .add("reasonCancel", reason)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()
        iteractor.cancelOrder(request)
    }

    override fun cancelOrderSuccess() {
        view.requestCancelOrderSuccess()
    }

    override fun cancelOrderFailed(message: String) {
        view.requestCancelOrderFailed(message)
    }

}
