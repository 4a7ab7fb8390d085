/*
 * Declares the same message-only callbacks as UploadNotaOutput, so results can pass through
 * unchanged.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface UploadNotaView {
    fun uploadNotaSuccess(message: String)
    fun uploadNotaFailure(message: String)
}
