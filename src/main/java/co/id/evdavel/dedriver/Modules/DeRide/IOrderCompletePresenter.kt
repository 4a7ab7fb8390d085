/*
 * Callbacks for completing an order, with a plain success or a failure message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderCompletePresenter {
    fun completeOrderSuccess()
    fun completeOrderFailed(message:String)
}
