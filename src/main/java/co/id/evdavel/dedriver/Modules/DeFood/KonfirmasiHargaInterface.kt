/*
 * Takes the transaction id and harga as separate strings rather than as a FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface KonfirmasiHargaInterface {
    fun konfirmasiHarga(idTransaksi: String, harga: String)
}
