/*
 * Declares the callbacks the interactor uses to report a result; the success callback may throw
 * JSONException.
 */
package co.id.evdavel.dedriver.Modules.Akunku

import org.json.JSONException

interface AkunkuOutput {
    @Throws(JSONException::class)
    fun getDetailMitraSuccess(message : String)
    fun getDetailMitraFailed(message : String)
}
