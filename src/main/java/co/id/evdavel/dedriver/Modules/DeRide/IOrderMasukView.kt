/*
 * View-side mirror of IOrderMasukPresenter with the same six callbacks, used to show each outcome
 * of accept, reject and timeout reject.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderMasukView {
    fun acceptOrderSuccess()
    fun acceptOrderFailed(message:String)
    fun rejectOrderSuccess()
    fun rejectOrderFailed(message:String)
    fun rejectTimeoutOrderSuccess()
    fun rejectTimeoutOrderFailed(message:String)
}
