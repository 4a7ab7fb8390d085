/*
 * Declares the same request as CountRatingInput, but without any user id parameter.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface CountRatingInterface {
    fun getCountRating()
}
