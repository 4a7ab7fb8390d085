/*
 * Receives the parsed Keranjang and the first restaurant's phone, or the failure message
 * unchanged.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang

interface DetailPesananView {
    fun getDetailPesananSuccess(objects: Keranjang, phone: String)
    fun getDetailPesananFailure(message: String)
}
