/*
 * View callbacks for showing pick-up success or a failure message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderPickUpView {
    fun requestPickUpSuccess()
    fun requestPickUpFailed(message:String)
}
