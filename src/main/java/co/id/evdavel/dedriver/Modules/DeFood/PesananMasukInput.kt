/*
 * Declares a detail lookup by id, plus accept, reject and timeout-reject requests, each sent as a
 * FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.FormBody

interface PesananMasukInput {
    fun getDetailTransaksi(idTransaksi: String)
    fun acceptPesanan(request: FormBody)
    fun rejectPesanan(request: FormBody)
    fun rejectTimeoutPesanan(request: FormBody)
}
