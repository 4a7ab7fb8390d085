/*
 * Contract for a presenter that starts proses and paged transaction loads, returning nothing.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

interface ITransaksiPresenter {
    fun getProses()
    fun getTransaksi(jenisTransaksi: String, page: Int)
}
