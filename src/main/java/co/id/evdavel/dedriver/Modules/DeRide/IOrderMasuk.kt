/*
 * Three actions on an incoming order, each taking the transaction id, driver id and coordinates,
 * with reject and timeout reject as separate calls.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface IOrderMasuk {
    fun acceptOrder(idTransaksi :String, idDriver:String, latitude: String, longitude: String)
    fun rejectOrder(idTransaksi :String,  idDriver: String, latitude: String, longitude: String)
    fun rejectTimeoutOrder(idTransaksi :String,  idDriver: String, latitude: String, longitude: String)
}
