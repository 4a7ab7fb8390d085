/*
 * Callbacks for the finished-details request, where success may throw JSONException while parsing.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import org.json.JSONException

interface IDetailFinishPresenter {
    @Throws(JSONException::class)
    fun detailFinishSuccess(message: String)
    fun detailFinishFailed(message: String)
}
