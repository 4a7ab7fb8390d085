/*
 * Contract for fetching a page of transactions and a user's proses data, each as a success flag
 * and text.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

interface ITransaksiInteractor {
    fun getTransaksi(
        jenisTransaksi: String, jenisMember: String,
        idMember: String, page: Int
    ): Pair<Boolean, String>
    fun getProses(idUser: String): Pair<Boolean, String>
}
