/*
 * Pairs success and failure callbacks, each carrying only a message string.
 */
package co.id.evdavel.dedriver.Modules.DeFood

interface UploadNotaOutput {
    fun uploadNotaSuccess(message: String)
    fun uploadNotaFailure(message: String)
}
