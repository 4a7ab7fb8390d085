/*
 * Blocking profile edit by driver id, returning a flag with the body or message.
 */
package co.id.evdavel.dedriver.Modules.editprofile

import okhttp3.RequestBody

interface IEditProfileInteractor {

    fun editProfile(idDriver: String, request: RequestBody): Pair<Boolean, String>
}
