/*
 * Detail callbacks, where success gets the raw string and is declared to throw JSONException.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import org.json.JSONException

interface IOrderDetailPresenter {
    @Throws(JSONException::class)
    fun getDetailOrderSuccess(message:String)
    fun getDetailOrderFailed(message:String)
}
