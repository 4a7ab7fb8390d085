/*
 * Incoming-order actions: accept, reject, or reject on timeout. Each takes the transaction, the
 * driver and the current coordinates.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IOrderMasuk {
    fun acceptOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String)
    fun rejectOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String)
    fun rejectTimeoutOrder(idTransaksi: String, idDriver: String, latitude: String, longitude: String)
}
