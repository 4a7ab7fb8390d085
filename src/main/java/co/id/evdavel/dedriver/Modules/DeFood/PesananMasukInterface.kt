/*
 * Each action takes an id and coordinates as strings, whereas PesananMasukInput takes a prebuilt
 * FormBody for the same three actions.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface PesananMasukInterface {
    fun getDetailTransaksi(idTransaksi: String)
    fun acceptPesanan(idTransaksi: String, latitude: String, longitude: String)
    fun rejectPesanan(idTransaksi: String, latitude: String, longitude: String)
    fun rejectTimeoutPesanan(idTransaksi: String, latitude: String, longitude: String)
}
