/*
 * Starts a photo-update check whose results reach the view asynchronously.
 */
package co.id.evdavel.dedriver.Modules.checkupdatefoto

interface IFotoUpdatePresenter {
  fun checkUpdateFoto(latitude: String, longitude: String)
}
