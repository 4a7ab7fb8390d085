/*
 * Connects the incoming-order screen to its interactor. It builds each request from screen values
 * plus the driver id held in the session, then sends the server's replies back to the view. The
 * constructor registers this presenter as the interactor's output, so replies can reach it from
 * the first request onward. Detail replies are parsed into a `PesananMasuk`. The accept, reject
 * and timeout replies only pass on their status, or the failure text.
 */
package co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk

import android.content.Context

import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukInterface
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukOutput
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukView
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.Utils

import okhttp3.FormBody

import org.json.JSONObject

class PesananMasukPresenter(
    var interactor: PesananMasukInteractor,
    var view: PesananMasukView,
    var context: Context
) :
    PesananMasukInterface, PesananMasukOutput {

    /**
     * `idUser` is read again each time a request body is built, not captured once here.
     */
    var session: SessionData = SessionData(context)

    init {
        // Without this assignment the interactor has no receiver for its results.
        interactor.output = this
    }

    override fun getDetailTransaksiSuccess(message: String) {
        Debug.log("detai_transaksi_defood: ", message)
        // Only the nested "data" object is mapped. `JSONObject` throws `JSONException` if the text
        // is not JSON or has no "data" object, so a bad success body throws here instead of
        // reaching `getDetailTransaksiFailure`.
        val detailTransaksi = Utils.stringToObject(
            JSONObject(message).getJSONObject("data").toString(),
            PesananMasuk::class.java
        )
        view.getDetailTransaksiSuccess(detailTransaksi)
    }

    override fun getDetailTransaksiFailure(message: String) {
        view.getDetailTransaksiFailure(message)
    }

    /**
     * The server text is dropped on success, and the view gets no arguments.
     */
    override fun acceptPesananSucces(message: String) {
        view.acceptPesananSuccess()
    }

    override fun acceptPesananFailure(message: String) {
        view.acceptPesananFailure(message)
    }

    override fun rejectPesananSuccess(message: String) {
        view.rejectPesananSuccess()
    }

    override fun rejectPesananFailure(message: String) {
        view.rejectPesananFailure(message)
    }

    override fun rejectTimeoutPesananSuccess(message: String) {
        view.rejectTimoutPesananSuccess()
    }

    override fun rejectTimeoutPesananFailure(message: String) {
        view.rejectTimeoutPesananFailure(message)
    }

    override fun getDetailTransaksi(idTransaksi: String) {
        interactor.getDetailTransaksi(idTransaksi)
    }

    /**
     * Accept, reject and timeout-reject send the same four form fields. Only the interactor
     * endpoint differs, so a field change must be made in all three.
     */
    override fun acceptPesanan(idTransaksi: String, latitude: String, longitude: String) {
        val body = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("idDriver", session.idUser)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()
        interactor.acceptPesanan(body)
    }

    override fun rejectPesanan(idTransaksi: String, latitude: String, longitude: String) {
        val body = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("idDriver", session.idUser)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()
        interactor.rejectPesanan(body)
    }

    override fun rejectTimeoutPesanan(idTransaksi: String, latitude: String, longitude: String) {
        val body = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("idDriver", session.idUser)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()
        interactor.rejectTimeoutPesanan(body)
    }

}
