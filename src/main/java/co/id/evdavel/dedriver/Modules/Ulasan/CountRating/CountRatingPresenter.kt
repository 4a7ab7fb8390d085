/*
 * Connects the rating-count view to its interactor. It registers itself as the interactor's output
 * when built, adds the stored user id to each request, and turns the raw success body into a
 * number for the view.
 */
package co.id.evdavel.dedriver.Modules.Ulasan.CountRating

import android.content.Context
import co.id.evdavel.dedriver.Modules.DeFood.CountRatingInterface
import co.id.evdavel.dedriver.Modules.DeFood.CountRatingOutput
import co.id.evdavel.dedriver.Modules.DeFood.CountRatingView
import co.id.evdavel.dedriver.Supports.Data.SessionData
import org.json.JSONObject

class CountRatingPresenter(var interactor: CountRatingInteractor, var view: CountRatingView,var context: Context) : CountRatingInterface,
        CountRatingOutput {

    var session : SessionData = SessionData(context)

    init {
        interactor.output = this
    }

    override fun getCountRatingSuccess(message: String) {
        // For a body such as {"data": 4.5} the view gets 4.5; a missing data field throws here.
        var data = JSONObject(message)
        view.getCountRatingSuccess(data.getDouble("data"))
    }

    override fun getCountRatingFailure(message: String) {
        view.getCountRatingFailure(message)
    }

    override fun getCountRating() {
        interactor.getCountRating(session.idUser)
    }
}
