/*
 * Blocking photo check returning a success flag with the body or message.
 */
package co.id.evdavel.dedriver.Modules.checkupdatefoto

interface IFotoUpdateInteractor {

    fun checkUpdateFoto(latitude: String, longitude: String): Pair<Boolean, String>
}
