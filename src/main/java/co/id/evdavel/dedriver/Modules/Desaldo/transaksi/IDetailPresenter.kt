/*
 * Contract for a presenter that requests a top-up's detail without returning a value.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

interface IDetailPresenter {
    fun getDetail(idTopUp: String)
}
