/*
 * Callbacks the interactor reports to: success receives the full JSON body, and failure receives
 * message text.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

import org.json.JSONException

interface GetPerformaOutput {

    @Throws(JSONException::class)
    fun getPerformaSuccess(
            message: String
    )

    fun getPerformaFailed(
            message: String
    )

}
