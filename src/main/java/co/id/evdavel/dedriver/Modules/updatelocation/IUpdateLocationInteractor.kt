/*
 * Declares a location-posting call that returns a flag with text.
 */
package co.id.evdavel.dedriver.Modules.updatelocation

import okhttp3.FormBody

interface IUpdateLocationInteractor {
    fun updateLocation(request: FormBody): Pair<Boolean, String>
}
