/*
 * Turns the view's order actions into form requests for OrderMasukIteractor and passes the
 * interactor's results back to the view. Construction links the two: init assigns this presenter
 * as the interactor's output, so the interactor can report only after a presenter has been built
 * around it. Each request method builds the same four-field form body and calls the matching
 * interactor method. Each success or failure callback is forwarded to the view unchanged.
 */
package co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk

import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasuk
import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukView

import okhttp3.FormBody

class OrderMasukPresenter(iteraktor: OrderMasukIteractor, view: IOrderMasukView) : IOrderMasuk, IOrderMasukPresenter {

    var view        : IOrderMasukView = view
    var iteraktor   : OrderMasukIteractor = iteraktor

    /**
     * Must run before any request is sent, because the interactor's callbacks write to output with
     * no null check.
     */
    init{
        this.iteraktor.output = this
    }

    override fun acceptOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {

        // All three actions send identical fields, idTransaksi, idDriver, latitude and longitude,
        // as strings, so only the endpoint tells them apart.
        val reqBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()

        iteraktor.acceptOrder(reqBody)
    }

    override fun rejectOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {

        val reqBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()

        iteraktor.rejectOrder(reqBody)
    }

    override fun rejectTimeoutOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {

        val reqBody = FormBody.Builder()
                .add("idTransaksi", idTransaksi)
                .add("idDriver", idDriver)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .build()

        iteraktor.rejectTimeoutOrder(reqBody)

    }

    /**
     * The callbacks below forward without changes, so failure messages reach the view exactly as
     * the interactor built them.
     */
    override fun acceptOrderSuccess() {
        view.acceptOrderSuccess()
    }

    override fun acceptOrderFailed(message: String) {
        view.acceptOrderFailed(message)
    }

    override fun rejectOrderSuccess() {
        view.rejectOrderSuccess()
    }

    override fun rejectOrderFailed(message: String) {
        view.rejectOrderFailed(message)
    }

    override fun rejectTimeoutOrderSuccess() {
        view.rejectTimeoutOrderSuccess()
    }

    override fun rejectTimeoutOrderFailed(message: String) {
        view.rejectTimeoutOrderFailed(message)
    }
}
