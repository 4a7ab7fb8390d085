/*
 * Implemented by DetailPesananPresenter, which forwards the id unchanged to the interactor.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface DetailPesananInterface {
    fun getDetailPesanan(idTransaksi: String)
}
