/*
 * Takes the id and coordinates as strings rather than as a FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface OrderSelesaiInterface {
    fun orderSelesai(idTransaksi: String, latitude: String, longitude: String)
}
