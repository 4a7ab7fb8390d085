/*
 * Request side of the update interactor, called by UpdatePresenter.
 */
package co.id.evdavel.dedriver.Modules.Update

interface updateInput {
    fun requestUpdate(jenisApk: String)
}
