/*
 * View callbacks that report success or failure for each incoming-order action: accept, reject and
 * timeout-reject.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderMasukView {
    fun acceptOrderSuccessDeExpress()
    fun acceptOrderFailedDeExpress(message: String)
    fun rejectOrderSuccessDeExpress()
    fun rejectOrderFailedDeExpress(message: String)
    fun rejectTimeoutOrderSuccessDeExpress()
    fun rejectTimeoutOrderFailedDeExpress(message: String)
}
