/*
 * Receives the count already converted to a Double, and a failure as a message string.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface CountRatingView {
    fun getCountRatingSuccess(count: Double)
    fun getCountRatingFailure(message: String)
}
