/*
 * Declares a request for the count rating that takes a user id string and returns nothing.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface CountRatingInput {
    fun getCountRating(idUser: String)
}
