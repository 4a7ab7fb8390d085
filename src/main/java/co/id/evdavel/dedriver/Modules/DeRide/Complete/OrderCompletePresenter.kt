/*
 * Turns an order id and position into a completion form for the interactor and passes the
 * interactor's outcome straight to the view. Unlike cancellation, no driver id or reason is sent.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Complete

import co.id.evdavel.dedriver.Modules.DeRide.IOrderComplete
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCompletePresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCompleteView
import okhttp3.FormBody

class OrderCompletePresenter(var iteractor: OrderCompleteIteractor, var view: IOrderCompleteView) : IOrderComplete, IOrderCompletePresenter{

    init {
        // Must run before completeOrder so the asynchronous reply has a receiver.
        iteractor.output = this
    }

    override fun completeOrder(idTransaksi: String, latitude: String, longitude: String) {
        val request = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()

        iteractor.completeOrder(request)
    }

    override fun completeOrderSuccess() {
        view.requestCompleteSuccess()
    }

    override fun completeOrderFailed(message: String) {
        view.requestCompleteFailed(message)
    }
}
