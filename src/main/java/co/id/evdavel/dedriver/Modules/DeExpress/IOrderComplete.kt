/*
 * Completes a transaction, given the driver's current latitude and longitude.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderComplete {
    fun completeOrder(idTransaksi: String, latitude: String, longitude: String)
}
