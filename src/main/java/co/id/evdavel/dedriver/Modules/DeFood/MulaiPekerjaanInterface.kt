/*
 * Takes the cancel details as separate strings, while MulaiPekerjaanInput expects a FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface MulaiPekerjaanInterface {
    fun getUserDetailTranaksi(idUser: String)
    fun cancelOrder(idTransaksi: String, reason: String, latitude: String, longitude: String)
}
