/*
 * Implemented by DetailPesananPresenter, and success carries the raw response body, which it
 * parses as JSON.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface DetailPesananOutput {
    @Throws(JSONException::class)
    fun getDetailPesananSuccess(message: String)
    fun getDetailPesananFailure(message: String)
}
