/*
 * Entry that completes a transaction, with latitude and longitude sent as strings.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderComplete {
    fun completeOrder(idTransaksi:String, latitude: String, longitude: String)
}
