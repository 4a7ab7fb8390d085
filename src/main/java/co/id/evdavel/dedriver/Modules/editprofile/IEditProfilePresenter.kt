/*
 * Submits profile fields and an optional photo, with results arriving through the view.
 */
package co.id.evdavel.dedriver.Modules.editprofile

import java.io.File

interface IEditProfilePresenter {
    fun editProfile(name: String, email: String, phone: String, no_polisi: String, image: File?)
}
