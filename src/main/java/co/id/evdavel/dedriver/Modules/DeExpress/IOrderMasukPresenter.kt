/*
 * Success and failure callbacks for the accept, reject and timeout-reject requests.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderMasukPresenter {
    fun acceptOrderSuccess()
    fun acceptOrderFailed(message: String)
    fun rejectOrderSuccess()
    fun rejectOrderFailed(message: String)
    fun rejectTimeoutOrderSuccess()
    fun rejectTimeoutOrderFailed(message: String)
}
