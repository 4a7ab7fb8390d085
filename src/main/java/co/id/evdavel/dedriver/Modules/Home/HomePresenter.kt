/*
 * Connects a home screen view to an interactor. Request methods take the user id from the session
 * and pass it to the interactor. The interactor answers through this object's output callbacks,
 * and each callback turns the raw response into a simple value for the view. The session also
 * keeps an editable flag, which comes from the status reply or is set to false when that request
 * fails.
 */
package co.id.evdavel.dedriver.Modules.Home

import android.content.Context

import co.id.evdavel.dedriver.Entities.Model.New.Status
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils

import okhttp3.FormBody

import org.json.JSONObject

class HomePresenter(var interactor: HomeInteractor, var view : HomeView, var context: Context):
    HomeInterface,HomeOutput{
    /**
     * The idUser value keys every interactor request, and isEditable stores the flag taken from
     * status replies.
     */
    var session = SessionData(context)
    init {
        // This must run before any request, because replies are delivered only to the interactor's
        // output.
        interactor.output = this
    }

    override fun getStatusSuccess(message: String) {
        // The response JSON is mapped to Status, whose data supplies both editable and
        // statusAktif.
        val status = Utils.stringToObject(message, Status::class.java)
        session.isEditable(status.data.editable)
        view.getStatusSuccess(status.data.statusAktif)
    }

    override fun getStatusFailure(message: String) {
        // Setting false here overwrites any editable value stored by an earlier successful fetch.
        session.isEditable(false)
        view.getStatusFailure(message)
    }

    override fun getAutoBidSuccess(message: String) {
        view.getAutoBidSuccess(true)
    }

    override fun getAutoBidFailure(message: String) {}

    override fun updateStatusSuccess(message: String) {
        view.updateStatusSuccess()
    }

    override fun updateStatusFailure(message: String) {
        view.updateStatusFailure(message)
    }

    override fun updateAutoBidSuccess(message: String) {
        view.updateAutoBidSuccess()
    }

    override fun updateAutoBidFailure(message: String) {
        view.updateAutoBidFailure()
    }
    override fun getStatus() {
        interactor.getStatus(session.idUser)
    }

    override fun getAutoBid() {
        interactor.getAutoBid(session.idUser)
    }

    override fun updateStatus(active: String) {
        // The body is form-encoded with one field, so passing "1" sends status_aktif=1.
        val request = FormBody.Builder()
            .add("status_aktif", active)
            .build()
        interactor.updateStatus(session.idUser, request)
    }

    override fun updateAutoBid(active: String) {
    }

    override fun getUangTunaiSuccess(message: String) {
        // This expects a body such as {"data":{"uang_tunai":50000}}, which yields 50000. If data
        // or the field is missing, getInt throws a JSONException, and this method does not catch
        // it.
        val nominal = JSONObject(message).getJSONObject("data").getInt("uang_tunai")
        view.getUangTunaiSuccess(nominal)
    }

    override fun getUangTunaiFailure(message: String) {
        view.getUangTunaiFailure(message)
    }

    override fun updateUangTunaiSuccess(message: String) {
        view.updateUangTunaiSuccess()
    }

    override fun updateUangTunaiFailure(message: String) {
        view.updateUangTunaiFailure(message)
    }

    override fun getUangTunai() {
        interactor.getUangTunai(session.idUser)
    }

    override fun updateUangTunai(uangTunai: String) {
        // This builds the body the same way as updateStatus, but under the uang_tunai field.
        val request = FormBody.Builder()
            .add("uang_tunai", uangTunai)
            .build()
        interactor.updateUangTunai(session.idUser, request)
    }



}
