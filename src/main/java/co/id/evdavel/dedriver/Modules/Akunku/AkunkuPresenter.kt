/*
 * Links the interactor and the view. It requests details with the session user id, parses the
 * returned JSON, and hands name, phone, plate and thumbnail strings to the view. Only the first
 * element of data, and the first element of identitas_kendaraan, is read.
 */
package co.id.evdavel.dedriver.Modules.Akunku

import android.content.Context
import co.id.evdavel.dedriver.Supports.Data.SessionData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AkunkuPresenter (
        var interactor: AkunkuInteractor,
        var view: AkunkuView,
        var context: Context) : AkunkuInterface, AkunkuOutput {

    val sessionData = SessionData(context)

    init {
        // Registers as the interactor's output so responses come back here; without this, the
        // interactor's lateinit output is never set.
        interactor.output = this

    }

    override fun getDetailMitra() {
        interactor.getDetailMitra(sessionData.idUser)
    }

    @Throws(JSONException::class)
    override fun getDetailMitraSuccess(message : String) {
        val bodyR = JSONObject(message)
        val data = bodyR.getJSONArray("data")
        if (data.length() != 0) {
            val name = data.getJSONObject(0).get("name") as String
            val phone = data.getJSONObject(0).get("phone") as String
            val datajsonKendaraan = data.getJSONObject(0).get("identitas_kendaraan") as JSONArray
            // src must be a JSON object holding a thumbnail string; both branches below read it.
            val datajsonImage= data.getJSONObject(0).get("src") as JSONObject

            // The first vehicle's plate is shown, or "-" when no vehicle exists.
            if (datajsonKendaraan.length() > 0) {
                val nopol = datajsonKendaraan.getJSONObject(0).get("no_polisi") as String
                val image = datajsonImage.get("thumbnail") as String

                view.getDetailMitraSuccess(name, phone, nopol, image)
            } else {
                view.getDetailMitraSuccess(name, phone, "-", datajsonImage.get("thumbnail") as String)
            }

        } else {
            // An empty data array still reaches the view, with dashes for the text and an empty
            // image string.
            view.getDetailMitraSuccess("-", "-", "-", "")
        }
    }

    override fun getDetailMitraFailed(message: String) {
        view.getDetailMitraFailed(message)
    }
}
