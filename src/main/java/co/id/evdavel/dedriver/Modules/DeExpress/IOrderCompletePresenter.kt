/*
 * Callbacks the complete-order interactor uses to report its result.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderCompletePresenter {
    fun completeOrderSuccess()
    fun completeOrderFailed(message: String)
}
