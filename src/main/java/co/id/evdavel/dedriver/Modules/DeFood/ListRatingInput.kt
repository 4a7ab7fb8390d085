/*
 * Takes a user id and a page, both as strings, and returns nothing.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface ListRatingInput {
    fun getListRating(idUser: String, page: String)
}
