/*
 * Builds a form body for CompleteOrderIteractor from a completion request and passes the
 * interactor's success or failure callbacks to the view unchanged.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Complete

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderComplete
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCompletePresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCompleteView
import okhttp3.FormBody

class CompleteOrderPresenter(var iteractor: CompleteOrderIteractor, var view: IOrderCompleteView) : IOrderComplete, IOrderCompletePresenter{
    override fun completeOrder(idTransaksi: String, latitude: String, longitude: String) {
        // Coordinates arrive as strings and are added as they are, with no parsing or range check.
        val body = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()
        iteractor.completeOrder(body)
    }

    /**
     * Registers this presenter as the interactor's output during construction, so any later
     * completeOrder call has a receiver for its reply.
     */
    init {
        iteractor.output = this
    }

    override fun completeOrderSuccess() {
        view.requestCompleteSuccessDeExpress()
    }

    override fun completeOrderFailed(message: String) {
        view.requestCompleteFailedDeExpress(message)
    }
}
