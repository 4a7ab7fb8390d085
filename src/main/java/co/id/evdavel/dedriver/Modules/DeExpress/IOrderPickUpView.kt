/*
 * View callbacks that report whether a DeExpress pick-up succeeded.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderPickUpView {
    fun requestPickUpSuccessDeExpress()
    fun requestPickUpFailedDeExpress(message: String)
}
