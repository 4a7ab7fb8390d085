/*
 * Cancels a transaction, given a reason and the driver's current coordinates.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderCancel {
    fun cancelOrder(idTransaksi: String, reason: String, latitude: String, longitude: String)
}
