/*
 * Connects the finished-order view to DetailFinishDerideIteractor. It passes the driver, vehicle
 * and page query through, and converts a successful body's "data" object into
 * DataDetailFinishDeRide for the view.
 */
package co.id.evdavel.dedriver.Modules.DeRide.DetailFinish

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailFinishDeRide
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinish
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishView
import co.id.evdavel.dedriver.Supports.Utils.Utils
import org.json.JSONObject

class DetailFinishDeridePresenter(var iteractor: DetailFinishDerideIteractor, var view: IDetailFinishView): IDetailFinish, IDetailFinishPresenter {

    init {
        // This has to happen at construction, because the interactor reads its lateinit output
        // whenever a callback reports a result.
        iteractor.output = this
    }

    override fun requestInput(idDriver: String, vehicle: String, page: Int) {
        iteractor.requestInput(idDriver, vehicle, page)
    }

    override fun detailFinishSuccess(message: String) {
        val response = JSONObject(message)
        val objData = response.getJSONObject("data").toString()
        val dataFinish = Utils.stringToObject(objData, DataDetailFinishDeRide::class.java)
        view.requestFinishSuccess(dataFinish)
    }

    /**
     * Failure messages reach the view unchanged, whether they are fixed, come from the server, or
     * come from ApiClientLog.
     */
    override fun detailFinishFailed(message: String) {
        view.requestFinishFailed(message)
    }
}
