/*
 * Receives one page of RiwayatPesanan List entries as an ArrayList, together with a Pages object
 * for paging.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import co.id.evdavel.dedriver.Entities.Model.history.Pages
import co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan.List

import java.util.ArrayList

interface RiwayatPesananView {
    fun getListRiwayatPesananSuccess(listRiwayat: ArrayList<List>, pages: Pages)
    fun getListRiwayatPesananFailure(message: String)
}
