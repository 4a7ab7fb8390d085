/*
 * Receives raw strings, and only the success callback is declared to throw JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface ListRatingOutput {
    @Throws(JSONException::class)
    fun getListRatingSuccess(message: String)
    fun getListRatingFailure(message: String)
}
