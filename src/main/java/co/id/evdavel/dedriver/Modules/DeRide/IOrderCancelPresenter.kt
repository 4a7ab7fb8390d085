/*
 * Callbacks the cancel data layer reports to, with a plain success or a failure message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderCancelPresenter {
    fun cancelOrderSuccess()
    fun cancelOrderFailed(message:String)
}
