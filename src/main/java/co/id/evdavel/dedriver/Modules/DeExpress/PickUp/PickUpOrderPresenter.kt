/*
 * Builds the pick-up request from four strings, passes it to the interactor, and relays the
 * interactor's success or failure to the view. Constructing it wires it in as the interactor's
 * output, so results can only reach a view after this object exists.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.PickUp

import co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUp
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUpPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUpView
import okhttp3.FormBody

class PickUpOrderPresenter (var iteractor : PickUpOrderIteractor, var view : IOrderPickUpView) : IOrderPickUp,
    IOrderPickUpPresenter {

    init {
        iteractor.output = this
    }

    override fun pickUpOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String) {
        // These URL-encoded field names are what the request sends. For example, idDriver "7"
        // becomes idDriver=7 in the body.
        val _request = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("idDriver", idDriver)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()

        // Returns at once; the outcome arrives later through pickUpOrderSuccess or
        // pickUpOrderFailed.
        iteractor.pickUpOrder(_request)
    }

    override fun pickUpOrderSuccess() {
        view.requestPickUpSuccessDeExpress()
    }

    override fun pickUpOrderFailed(message: String) {
        view.requestPickUpFailedDeExpress(message)
    }

}
