/*
 * Implemented by DetailPesananIteractor, which starts the network call for the given id.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface DetailPesananInput {
    fun getDetailPesanan(idTransaksi: String)
}
