/*
 * Contract for fetching a top-up's detail as a success flag and text.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transaksi

interface IDetailInteractor {
    fun getDetail(idTopUp: String): Pair<Boolean, String>
}
