/*
 * Callbacks for the detail request, where success may throw JSONException while parsing.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import org.json.JSONException

interface IOrderDetailPresenter {
    @Throws(JSONException::class)
    fun getDetailOrderSuccess(message: String)
    fun getDetailOrderFailed(message: String)
}
