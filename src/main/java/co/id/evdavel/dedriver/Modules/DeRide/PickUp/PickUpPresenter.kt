/*
 * Presenter that packs pick-up parameters into a form body, hands it to PickUpIteractor and
 * forwards the interactor's success or failure to the view.
 */
package co.id.evdavel.dedriver.Modules.DeRide.PickUp

import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUp
import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpView
import okhttp3.FormBody

class PickUpPresenter: IOrderPickUp, IOrderPickUpPresenter {

    var iteractor: PickUpIteractor
    var view: IOrderPickUpView

    constructor(iteractor: PickUpIteractor, view: IOrderPickUpView){
        this.iteractor = iteractor
        this.view = view
        // Registering here wires the interactor's callbacks back to this presenter. Without it,
        // the interactor's lateinit output would be unset when a response arrives.
        this.iteractor.output = this
    }

    override fun pickUpOrder(
        idTransaksi: String,
        idDriver: String,
        latitude: String,
        longitude: String
    ) {

        // All four values travel as plain form strings, coordinates included.
        val body = FormBody.Builder()
            .add("idTransaksi",idTransaksi)
            .add("idDriver",idDriver)
            .add("latitude",latitude)
            .add("longitude",longitude)
            .build()

        this.iteractor.pickUpOrder(body)
    }

    override fun pickUpOrderSuccess() {
        this.view.requestPickUpSuccess()
    }

    override fun pickUpOrderFailed(message: String) {
        this.view.requestPickUpFailed(message)
    }
}
