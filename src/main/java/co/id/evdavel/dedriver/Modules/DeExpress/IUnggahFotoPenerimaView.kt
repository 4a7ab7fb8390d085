/*
 * View callbacks for a photo upload; only a failure carries a message.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IUnggahFotoPenerimaView {
    fun uploadFotoSuccess()
    fun uploadFotoFailed(message: String)
}
