/*
 * Success and failure callbacks for each of accept, reject and timeout reject, where every failure
 * carries a message string.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderMasukPresenter {
    fun acceptOrderSuccess()
    fun acceptOrderFailed(message:String)
    fun rejectOrderSuccess()
    fun rejectOrderFailed(message:String)
    fun rejectTimeoutOrderSuccess()
    fun rejectTimeoutOrderFailed(message:String)
}
