/*
 * Marks a transaction as picked up by a driver at given coordinates.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderPickUp {
    fun pickUpOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String)
}
