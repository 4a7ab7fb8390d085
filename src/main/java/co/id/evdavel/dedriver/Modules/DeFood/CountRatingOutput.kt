/*
 * Receives the outcome as strings, and the success callback is declared to throw JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import org.json.JSONException

interface CountRatingOutput {
    @Throws(JSONException::class)
    fun getCountRatingSuccess(message: String)
    fun getCountRatingFailure(message: String)
}
