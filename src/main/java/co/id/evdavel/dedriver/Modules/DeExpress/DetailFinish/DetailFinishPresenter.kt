/*
 * Connects the finished-order view to DetailFinishIteractor. Requests go straight to the
 * interactor, and its callbacks return here as view calls. On success, the body's "data" object is
 * converted to DataDetailFinishDeExpress first.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.DetailFinish

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailFinishDeExpress
import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinish
import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinishPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinishView
import co.id.evdavel.dedriver.Supports.Utils.Utils
import org.json.JSONException
import org.json.JSONObject

class DetailFinishPresenter(var iteractor: DetailFinishIteractor, var view: IDetailFinishView) : IDetailFinish, IDetailFinishPresenter {

    init {
        // Constructing the presenter wires the interactor's output to it. A later presenter built
        // on the same interactor replaces this link.
        iteractor.output = this
    }

    override fun requestInput(idDriver: String, page: Int) {
        iteractor.requestInput(idDriver, page)
    }

    @Throws(JSONException::class)
    override fun detailFinishSuccess(message: String) {
        val responAPI = JSONObject(message)
        val data = responAPI.getJSONObject("data").toString()
        val listData = Utils.stringToObject(data, DataDetailFinishDeExpress::class.java)
        view.requestFinishSuccess(listData)
    }

    override fun detailFinishFailed(message: String) {
        view.requestFinishFailed(message)
    }
}
