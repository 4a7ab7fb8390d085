/*
 * Loads the driver's finished-order history one page at a time. It unpacks the reply's "data"
 * object into an order list and a page count for the view. The constructor makes this presenter
 * the interactor's output. Each request carries only the session's driver id in its form body,
 * with the page number sent separately.
 */
package co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesanan

import android.content.Context

import co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan.Data
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananInterface
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananOutput
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananView
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.Utils

import okhttp3.FormBody

import org.json.JSONObject

class RiwayatPesananPresenter(
    var interactor: RiwayatPesananInteractor,
    var view: RiwayatPesananView,
    var context: Context
) :
    RiwayatPesananInterface, RiwayatPesananOutput {

    var session: SessionData = SessionData(context)

    init {
        // Assigns the interactor's `lateinit` `output`. This must happen before any request is
        // sent.
        interactor.output = this
    }

    override fun getListRiwayatPesananSuccess(message: String) {
        Debug.log("Defood riwayat transaksi", message)
        // Only the nested "data" object is mapped. A body without it throws `JSONException` here.
        val data = Utils.stringToObject(
            JSONObject(message).getJSONObject("data").toString(),
            Data::class.java
        )
        // Both values go to the view unchanged.
        val orders = data.list
        val pages = data.pages
        view.getListRiwayatPesananSuccess(orders, pages)
    }

    override fun getListRiwayatPesananFailure(message: String) {
        view.getListRiwayatPesananFailure(message)
    }

    override fun getListRiwayatPesanan(page: String) {
        // The page is not a form field. It is passed as its own argument to
        // `defoodListOrderFinish`.
        val body = FormBody.Builder()
            .add("idDriver", session.idUser)
            .build()
        interactor.getListRiwayatPesanan(body, page)
    }

}
