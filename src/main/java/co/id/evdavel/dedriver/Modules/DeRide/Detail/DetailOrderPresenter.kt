/*
 * Connects the order-detail view to DetailOrderIteractor. It registers itself as the interactor's
 * output when constructed and forwards requests to it. When a reply succeeds, it converts the
 * body's "data" object into a DataDetailOrder for the view.
 */
package co.id.evdavel.dedriver.Modules.DeRide.Detail

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetail
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailView
import co.id.evdavel.dedriver.Supports.Utils.Utils
import org.json.JSONObject

class DetailOrderPresenter(var iteractor: DetailOrderIteractor, var view: IOrderDetailView): IOrderDetail, IOrderDetailPresenter {

    init {
        iteractor.output = this
    }

    override fun detailOrder(idTransaksi: String) {
        iteractor.detailOrder(idTransaksi)
    }

    override fun getDetailOrderSuccess(message: String) {
        val response = JSONObject(message)
        // getJSONObject throws a JSONException if "data" is missing or is not an object. Otherwise
        // the object is re-serialised to a string for Utils.stringToObject.
        val objData = response.getJSONObject("data").toString()
        val detail = Utils.stringToObject(objData, DataDetailOrder::class.java)
        view.getDetailOrderSuccess(detail)
    }

    override fun getDetailOrderFailed(message: String) {
        view.getDetailOrderFailed(message)
    }
}
