/*
 * Turns the driver's accept, reject and timeout-reject choices for an incoming order into form
 * bodies for OrderMasukIteractor. Each result is forwarded to the view's matching DeExpress
 * method. The interactor calls back into this object because init registers it as output.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasuk
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukView
import okhttp3.FormBody

class OrderMasukPresenter(var iteraktor: OrderMasukIteractor, var view: IOrderMasukView) : IOrderMasuk, IOrderMasukPresenter {

    init {
        iteraktor.output = this
    }

    override fun acceptOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {
        // Fields keep insertion order and are form-urlencoded. For example, idTransaksi "T7",
        // idDriver "D2", latitude "-6.2" and longitude "106.8" give
        // idTransaksi=T7&idDriver=D2&latitude=-6.2&longitude=106.8.
        val requestBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()
        iteraktor.acceptOrder(requestBody)
    }

    override fun rejectOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {
        // Same four fields as acceptOrder; only the interactor call differs.
        val requestBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()
        iteraktor.rejectOrder(requestBody)
    }

    override fun rejectTimeoutOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {
        // Same body again; the timeout path is told apart only by calling rejectTimeoutOrder.
        val requestBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()
        iteraktor.rejectTimeoutOrder(requestBody)
    }

    override fun acceptOrderSuccess() {
        view.acceptOrderSuccessDeExpress()
    }

    /**
     * The message comes from the server's "message" field, from ApiClientLog.errorMessage, or from
     * the fixed network text.
     */
    override fun acceptOrderFailed(message: String) {
        view.acceptOrderFailedDeExpress(message)
    }

    override fun rejectOrderSuccess() {
        view.rejectOrderSuccessDeExpress()
    }

    override fun rejectOrderFailed(message: String) {
        view.rejectOrderFailedDeExpress(message)
    }

    override fun rejectTimeoutOrderSuccess() {
        view.rejectTimeoutOrderSuccessDeExpress()
    }

    override fun rejectTimeoutOrderFailed(message: String) {
        view.rejectTimeoutOrderFailedDeExpress(message)
    }
}
