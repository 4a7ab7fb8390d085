/*
 * View callbacks for a cancel request, where success carries no data and failure carries a
 * message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderCancalView {
    fun requestCancelOrderSuccess()
    fun requestCancelOrderFailed(message:String)
}
