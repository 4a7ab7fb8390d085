/*
 * Callbacks the photo-upload interactor uses, each carrying a message string.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

interface IUnggahFotoPenerimaPresenter {
    fun uploadFotoSuccess(message: String)
    fun uploadFotoFailed(message: String)
}
