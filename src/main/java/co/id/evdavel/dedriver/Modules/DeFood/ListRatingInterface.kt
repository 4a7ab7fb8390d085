/*
 * Takes only the page, and unlike ListRatingInput it carries no user id.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface ListRatingInterface {
    fun getListRating(page: String)
}
