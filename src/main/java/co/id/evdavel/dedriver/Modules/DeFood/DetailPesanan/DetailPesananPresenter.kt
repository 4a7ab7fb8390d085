/*
 * Connects the view to DetailPesananIteractor: ids pass straight through and failures are
 * forwarded unchanged. A success body is unpacked into a Keranjang from its data object, plus the
 * phone of the first data.restoran entry.
 */
package co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan

import android.content.Context

import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Restoran
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananInterface
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananOutput
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananView
import co.id.evdavel.dedriver.Supports.Utils.Utils

import org.json.JSONException
import org.json.JSONObject

class DetailPesananPresenter(var interactor: DetailPesananIteractor, var view: DetailPesananView, var context: Context)  : DetailPesananInterface, DetailPesananOutput {
    init {
        // Must happen at construction, since the interactor's output is lateinit and is read in
        // its callbacks.
        interactor.output = this
    }

    override fun getDetailPesanan(idTransaksi: String) {
        interactor.getDetailPesanan(idTransaksi)
    }

    @Throws(JSONException::class)
    override fun getDetailPesananSuccess(message: String) {
        val responObj = JSONObject(message).getJSONObject("data")

        val keranjang = Utils.stringToObject(responObj.toString(), Keranjang::class.java)
        // Only the first restaurant is read, and any further entries are ignored.
        val restoran = Utils.stringToObject(responObj.optJSONArray("restoran").get(0).toString(), Restoran::class.java)
        view.getDetailPesananSuccess(keranjang, restoran.phone)
    }

    override fun getDetailPesananFailure(message: String) {
        view.getDetailPesananFailure(message)
    }
}
