/*
 * Contract for requesting one page of finished-order details for a driver.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IDetailFinish {
    fun requestInput(idDriver: String, page: Int)
}
