/*
 * Takes only the page string, and no FormBody appears at this level.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface RiwayatPesananInterface {
    fun getListRiwayatPesanan(page: String)
}
