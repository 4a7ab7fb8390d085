/*
 * Callbacks the cancel interactor uses to report its result.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderCancelPresenter {
    fun cancelOrderSuccess()
    fun cancelOrderFailed(message: String)
}
