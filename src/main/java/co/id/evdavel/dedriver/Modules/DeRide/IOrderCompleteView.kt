/*
 * View callbacks for showing that completing an order succeeded or failed with a message.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderCompleteView {
    fun requestCompleteSuccess()
    fun requestCompleteFailed(message:String)
}
