/*
 * Connects the view and the interactor. It reads the user id from SessionData, asks the interactor
 * for the date range, and turns the raw JSON reply into four counts for the view. Registering
 * itself as the interactor's output in init is what lets replies reach it.
 */
package co.id.evdavel.dedriver.Modules.GetPerforma

import android.content.Context
import co.id.evdavel.dedriver.Supports.Data.SessionData
import org.json.JSONException
import org.json.JSONObject

class GetPerformaPresenter(
        var interactor: GetPerformaInteractor,
        var view: GetPerformaView,
        var context: Context
) : GetPerformaInterface, GetPerformaOutput {

    val sessionData: SessionData

    init {
        this.sessionData = SessionData(
                context
        )
        this.interactor.output = this
    }

    @Throws(JSONException::class)
    override fun getPerformaSuccess(
            message: String
    ) {
        // getJSONObject throws JSONException when data is absent. Keys missing inside data become
        // 0, so {"total":5,"complete":3} gives 5, 3, 0, 0.
        val jsonObject = JSONObject(
                message
        ).getJSONObject("data")
        val total = jsonObject.optInt("total", 0)
        val complete = jsonObject.optInt("complete", 0)
        val cancel = jsonObject.optInt("cancel", 0)
        val skip = jsonObject.optInt("skip", 0)
        view.getPerformaSuccess(
                total, complete, cancel, skip
        )
    }

    override fun getPerformaFailed(
            message: String
    ) {
        view.getPerformaFailed(
                message
        )
    }

    override fun getPerforma(startDate: String, endDate: String) {
        interactor.getPerforma(
                sessionData.idUser,
                startDate,
                endDate
        )
    }

    fun cancelRequest() {
        interactor.cancel()
    }

}
