/*
 * Data-layer pick-up call that takes a prebuilt form body.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import okhttp3.FormBody

interface IOrderPickUpIteractor {
    fun pickUpOrder(request: FormBody)
}
