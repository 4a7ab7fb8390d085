/*
 * View callbacks that report whether completing a DeExpress order succeeded.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderCompleteView {
    fun requestCompleteSuccessDeExpress()
    fun requestCompleteFailedDeExpress(message: String)
}
