/*
 * Callbacks that HomeInteractor uses to report results. Despite the parameter name,
 * getStatusSuccess and getUangTunaiSuccess receive the raw JSON body. The other callbacks it calls
 * receive plain message text.
 */
package co.id.evdavel.dedriver.Modules.Home

import org.json.JSONException

interface HomeOutput {

    fun getStatusSuccess(message: String)

    fun getStatusFailure(message: String)

    fun updateStatusSuccess(message: String)

    fun updateStatusFailure(message: String)

    @Throws(JSONException::class)
    fun getUangTunaiSuccess(message: String)

    fun getUangTunaiFailure(message: String)

    fun updateUangTunaiSuccess(message: String)

    fun updateUangTunaiFailure(message: String)

    fun getAutoBidSuccess(message: String)

    fun getAutoBidFailure(message: String)

    fun updateAutoBidSuccess(message: String)

    fun updateAutoBidFailure(message: String)

}
