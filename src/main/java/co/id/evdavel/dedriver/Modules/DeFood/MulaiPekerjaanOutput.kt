/*
 * Pairs success and failure callbacks for the detail lookup and for the order cancel. Only the
 * detail success is declared to throw JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface MulaiPekerjaanOutput {
    @Throws(JSONException::class)
    fun getUserDetailTransaksiSuccess(message: String)
    fun getUserDetailTransaksiFailure(message: String)
    fun cancelOrderSuccess(message: String)
    fun cancelOrderFailure(message: String)
}
