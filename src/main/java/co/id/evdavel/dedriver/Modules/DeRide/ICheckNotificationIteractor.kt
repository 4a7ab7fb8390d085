/*
 * Data-layer check of a notification that returns a Boolean and String pair directly, not through
 * a callback.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import kotlin.Pair

import okhttp3.FormBody

interface ICheckNotificationIteractor {
    fun checkNotification(request: FormBody): Pair<Boolean, String>
}
