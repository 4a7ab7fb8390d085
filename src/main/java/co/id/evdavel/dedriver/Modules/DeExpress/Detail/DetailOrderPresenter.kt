/*
 * Connects the detail screen to DetailOrderIteractor. Requests go straight through, and on success
 * the raw JSON reply is turned into a DataDetailOrderDeExpress for the view.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.Detail

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetail
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailView
import co.id.evdavel.dedriver.Supports.Utils.Utils
import org.json.JSONException
import org.json.JSONObject

class DetailOrderPresenter(var iteractor: DetailOrderIteractor, var view: IOrderDetailView) : IOrderDetail, IOrderDetailPresenter{
    override fun detailOrder(idTransaksi: String) {
        iteractor.detailOrder(idTransaksi)
    }

    init {
        iteractor.output = this
    }

    @Throws(JSONException::class)
    override fun getDetailOrderSuccess(message: String) {
        // Parses the body a second time and keeps only the nested data object. getJSONObject
        // throws a JSONException if data is missing or is not an object.
        val json = JSONObject(message)
        val data = json.getJSONObject("data").toString()
        val item = Utils.stringToObject(data, DataDetailOrderDeExpress::class.java)
        view.getDetailOrderSuccessDeExpress(item)
    }

    override fun getDetailOrderFailed(message: String) {
        view.getDetailOrderFailedDeExpress(message)
    }
}
