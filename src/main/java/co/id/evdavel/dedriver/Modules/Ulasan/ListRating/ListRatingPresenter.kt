/*
 * Connects the rating list view to its interactor, registering itself as output when built and
 * adding the stored user id to each page request.
 */
package co.id.evdavel.dedriver.Modules.Ulasan.ListRating

import android.content.Context
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Rating.Data
import co.id.evdavel.dedriver.Modules.DeFood.ListRatingInterface
import co.id.evdavel.dedriver.Modules.DeFood.ListRatingOutput
import co.id.evdavel.dedriver.Modules.DeFood.ListRatingView
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import org.json.JSONObject

class ListRatingPresenter(var interactor: ListRatingInteractor, var view: ListRatingView,var context : Context) : ListRatingInterface,
        ListRatingOutput {

    var session : SessionData = SessionData(context)

    init {
        interactor.output = this
    }

    override fun getListRatingSuccess(message: String) {
        // Only the data object is serialised again, so it can be mapped onto the Data model whose
        // list and pages go to the view; a body without data throws.
        var data = JSONObject(message).getJSONObject("data").toString()
        var listRating = Utils.stringToObject(data,Data::class.java)
        view.getListRatingSuccess(listRating.list,listRating.pages)
    }

    override fun getListRatingFailure(message: String) {
        view.getListRatingFailure(message)
    }

    /**
     * The page value is passed through unchanged as text.
     */
    override fun getListRating(page: String) {
        interactor.getListRating(session.idUser,page)
    }
}
