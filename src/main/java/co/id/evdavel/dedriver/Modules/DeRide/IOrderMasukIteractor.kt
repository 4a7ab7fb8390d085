/*
 * Data-layer accept, reject and timeout reject, each taking a prebuilt form body.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import okhttp3.FormBody

interface IOrderMasukIteractor {
    fun acceptOrder(request: FormBody)
    fun rejectOrder(request: FormBody)
    fun rejectTimeoutOrder(request: FormBody)
}
