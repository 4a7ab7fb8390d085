/*
 * Declares callbacks for the detail, accept, reject and timeout-reject requests, each as a success
 * and failure pair carrying a string. Only getDetailTransaksiSuccess is declared to throw
 * JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface PesananMasukOutput {
    @Throws(JSONException::class)
    fun getDetailTransaksiSuccess(message: String)
    fun getDetailTransaksiFailure(message: String)
    fun acceptPesananSucces(message: String)
    fun acceptPesananFailure(message: String)
    fun rejectPesananSuccess(message: String)
    fun rejectPesananFailure(message: String)
    fun rejectTimeoutPesananSuccess(message: String)
    fun rejectTimeoutPesananFailure(message: String)
}
