/*
 * Entry that marks a transaction picked up, with the driver id and coordinates.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderPickUp {
    fun pickUpOrder(idTransaksi :String, idDriver:String, latitude: String, longitude: String)
}
