/*
 * Finish-detail callbacks, where success receives the raw string and is declared to throw
 * JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import org.json.JSONException

interface IDetailFinishPresenter {
    @Throws(JSONException::class)
    fun detailFinishSuccess(message:String)
    fun detailFinishFailed(message:String)
}
