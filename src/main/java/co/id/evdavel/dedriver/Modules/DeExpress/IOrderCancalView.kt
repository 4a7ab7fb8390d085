/*
 * View callbacks that report whether a DeExpress order cancellation succeeded.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderCancalView {
    fun requestCancelOrderSuccessDeExpress()
    fun requestCancelOrderFailedDeExpress(message: String)
}
