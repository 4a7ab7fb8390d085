/*
 * Wires the update module: construction registers this presenter as the interactor's output,
 * getUpdate picks the app kind from the build flavor, and the success callback decodes the "data"
 * string as a JSON array of Data for the view. Failure messages pass through unchanged.
 */
package co.id.evdavel.dedriver.Modules.Update

import android.content.Context

import co.id.evdavel.dedriver.BuildConfig
import co.id.evdavel.dedriver.Entities.Model.Data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class UpdatePresenter(var interactor : UpdateInteractor,
                      var view: updateView,
                      var context: Context) : updateInterface, updateOutput {
    /**
     * The TypeToken keeps the generic List element type, which erasure would drop, so Gson builds
     * Data objects.
     */
    private val STATUS_TYPE_Object: Type = object :
        TypeToken<List<Data?>?>() {}.type

    init {
        interactor.output = this
    }

    override fun getUpdate() {
        // Any flavor other than "decar" sends "dedriver".
        val jenisAPK = if (BuildConfig.FLAVOR == "decar"){
            "decar"
        } else {
            "dedriver"
        }
        interactor.requestUpdate(jenisAPK)
    }

    override fun requestUpdateSuccess(data: String) {
        val listData: List<Data> = Gson().fromJson(data, STATUS_TYPE_Object)
        view.getUpdateSuccess(listData)
    }

    override fun requestUpdateFailure(message: String) {
        view.getUpdateFailure(message)
    }
}
