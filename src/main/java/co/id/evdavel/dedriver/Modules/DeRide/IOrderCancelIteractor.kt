/*
 * Data-layer cancel call that takes a prebuilt form body instead of separate fields.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import okhttp3.FormBody

interface IOrderCancelIteractor {
    fun cancelOrder(request: FormBody)
}
