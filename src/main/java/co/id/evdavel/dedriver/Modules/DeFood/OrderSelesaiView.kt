/*
 * Declares the same message-only success and failure callbacks as OrderSelesaiOutput.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface OrderSelesaiView {
    fun orderSelesaiSuccess(message: String)
    fun orderSelesaiFailure(message: String)
}
