/*
 * Pairs success and failure callbacks, each carrying a plain message string.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface KonfirmasiHargaOutput {
    fun konfirmasiHargaSuccess(message: String)
    fun konfirmasiHargaFailure(message: String)
}
