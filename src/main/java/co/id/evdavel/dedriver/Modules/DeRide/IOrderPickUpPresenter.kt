/*
 * Callbacks for pick-up, with a plain success or a failure message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderPickUpPresenter {
    fun pickUpOrderSuccess()
    fun pickUpOrderFailed(message:String)
}
