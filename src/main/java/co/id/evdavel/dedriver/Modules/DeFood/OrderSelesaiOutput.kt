/*
 * Pairs success and failure callbacks, each carrying only a message string.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface OrderSelesaiOutput {
    fun orderSelesaiSuccess(message: String)
    fun orderSelesaiFailure(message: String)
}
