/*
 * Callbacks the pick-up interactor uses to report its result.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderPickUpPresenter {
    fun pickUpOrderSuccess()
    fun pickUpOrderFailed(message: String)
}
