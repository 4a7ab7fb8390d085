/*
 * Builds the order-finish form from a transaction id and coordinates and hands it to the
 * interactor. It relays the interactor's results unchanged to the view, and its init block
 * registers it as the interactor's output.
 */
package co.id.evdavel.dedriver.Modules.DeFood.OrderSelesai

import android.content.Context

import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiInterface
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiOutput
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiView

import okhttp3.FormBody

class OrderSelesaiPresenter(var interactor: OrderSelesaiInteractor, var view: OrderSelesaiView, var context: Context): OrderSelesaiInterface, OrderSelesaiOutput {

    init {
        // Without this assignment, the interactor's lateinit output would throw when a reply comes
        // back.
        interactor.output = this
    }

    /**
     * Here message carries the full JSON body the interactor received, not a short text.
     */
    override fun orderSelesaiSuccess(message: String) {
        view.orderSelesaiSuccess(message)
    }

    override fun orderSelesaiFailure(message: String) {
        view.orderSelesaiFailure(message)
    }

    override fun orderSelesai(idTransaksi: String, latitude: String, longitude: String) {
        val requestBody = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()

        interactor.orderSelesai(requestBody)
    }

}
