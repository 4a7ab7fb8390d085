/*
 * Receives the same four outcomes as PesananMasukOutput. Here, though, the detail success takes a
 * parsed PesananMasuk, and the three other success callbacks take no argument.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk

interface PesananMasukView {
    fun getDetailTransaksiSuccess(objects: PesananMasuk)
    fun getDetailTransaksiFailure(message: String)
    fun acceptPesananSuccess()
    fun acceptPesananFailure(message: String)
    fun rejectPesananSuccess()
    fun rejectPesananFailure(message: String)
    fun rejectTimoutPesananSuccess()
    fun rejectTimeoutPesananFailure(message: String)
}
