/*
 * Receives the raw response string, and the success callback is declared to throw JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface RiwayatPesananOutput {
    @Throws(JSONException::class)
    fun getListRiwayatPesananSuccess(message: String)
    fun getListRiwayatPesananFailure(message: String)
}
