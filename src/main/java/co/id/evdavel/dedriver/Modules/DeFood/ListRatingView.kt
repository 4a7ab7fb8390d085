/*
 * Receives one page of rating List entries as an ArrayList, together with a Pages object for
 * paging.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import co.id.evdavel.dedriver.Entities.Model.history.Pages
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Rating.List

import java.util.ArrayList

interface ListRatingView {
    fun getListRatingSuccess(listRating: ArrayList<List>, pages: Pages)
    fun getListRatingFailure(message: String)
}
