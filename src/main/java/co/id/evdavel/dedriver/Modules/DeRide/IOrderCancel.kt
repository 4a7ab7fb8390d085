/*
 * Entry that cancels a transaction with a reason plus latitude and longitude as strings.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderCancel {
    fun cancelOrder(idTransaksi :String, reason: String, latitude: String, longitude: String)
}
