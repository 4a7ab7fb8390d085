/*
 * Builds the cancel form from the order id, reason, coordinates and the session's driver id, and
 * hands it to CancelOrderIteractor. It passes the interactor's success and failure callbacks on to
 * the view. The constructor sets the interactor's output to this presenter, so replies travel from
 * view to presenter to interactor and back.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Cancel

import android.content.Context
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancalView
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancel
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancelPresenter
import co.id.evdavel.dedriver.Supports.Data.SessionData
import okhttp3.FormBody

class CancelOrderPresenter: IOrderCancel,IOrderCancelPresenter {
    var iteractor: CancelOrderIteractor
    lateinit var context: Context
    /**
     * Read lazily on the first cancelOrder call, so the session is read then and not at
     * construction; the value is kept for later calls.
     */
    private val idUser by lazy{ SessionData(context).getSessionObject().id_user }
    var view: IOrderCancalView

    constructor(iteractor: CancelOrderIteractor, view: IOrderCancalView, context: Context) {
        this.iteractor = iteractor
        this.context = context
        this.view = view
        this.iteractor.output = this
    }

    override fun cancelOrder(idTransaksi: String, reason: String, latitude: String, longitude: String) {
        val body = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idUser)
                .add("reasonCancel", reason)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()

        iteractor.cancelOrder(body)
    }

    override fun cancelOrderSuccess() {
        view.requestCancelOrderSuccessDeExpress()
    }

    override fun cancelOrderFailed(message: String) {
        view.requestCancelOrderFailedDeExpress(message)
    }
}
