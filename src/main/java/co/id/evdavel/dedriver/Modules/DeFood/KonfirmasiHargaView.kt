/*
 * Has the same signatures as KonfirmasiHargaOutput, so messages can pass through unchanged.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface KonfirmasiHargaView {
    fun konfirmasiHargaSuccess(message: String)
    fun konfirmasiHargaFailure(message: String)
}
