/*
 * Builds requests for loading a user's transaction details and for cancelling an order, then sends
 * them through the interactor. It turns the interactor's results into what the view shows. Detail
 * results are parsed into a User model first, and cancel results are replaced by a fixed message.
 */
package co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan

import android.content.Context
import co.id.evdavel.dedriver.Entities.Model.Defood.New.User as UserDetailTransaksi
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanInterface
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanOutput
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanView
import co.id.evdavel.dedriver.Supports.Utils.Utils
import okhttp3.FormBody
import org.json.JSONObject

class MulaiPekerjaanPresenter(
    var interactor: MulaiPekerjaanInteractor,
    var view: MulaiPekerjaanView,
    var context: Context
) : MulaiPekerjaanInterface, MulaiPekerjaanOutput {

    init { interactor.output = this }

    override fun getUserDetailTransaksiSuccess(message: String) {
        // The success body must hold a data object; getJSONObject throws JSONException if it is
        // missing or is not an object. Only that object is converted, so any fields beside it are
        // dropped.
        val jsonObject = JSONObject(message)
        val objData = jsonObject.getJSONObject("data")
        val userDetailTransaksi = Utils.stringToObject(objData.toString(), UserDetailTransaksi::class.java)
        view.getUserDetailTransaksiSuccess(userDetailTransaksi)
    }

    override fun getUserDetailTransaksiFailure(message: String) {
        view.getUserDetailTransaksiFailure(message)
    }

    override fun getUserDetailTranaksi(idUser: String) {
        interactor.getUserDetailTransaksi(idUser)
    }

    override fun cancelOrderSuccess(message: String) {
        // The server's body is ignored here, so the view always gets the same confirmation text.
        view.cancelOrderSuccess("Pesanan berhasil dibatalkan.")
    }

    override fun cancelOrderFailure(message: String) {
        view.cancelOrderFailure(message)
    }

    override fun cancelOrder(idTransaksi: String, reason: String, latitude: String, longitude: String) {
        // The reason is sent under the key reasonCancel, and the coordinates are sent as the given
        // strings without checks.
        val formBody = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("reasonCancel", reason)
            .add("latitude", latitude)
            .add("longitude", longitude)
            .build()

        interactor.cancelOrder(formBody)
    }

}
