/*
 * Data-layer complete call that takes a prebuilt okhttp FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeRide

import okhttp3.FormBody

interface IOrderCompleteIteractor {
    fun completeOrder(request: FormBody)
}
