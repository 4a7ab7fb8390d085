/*
 * Interactor contract that sends built forms for accept, reject and timeout-reject.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import okhttp3.FormBody

interface IOrderMasukIteractor {
    fun acceptOrder(request: FormBody)
    fun rejectOrder(request: FormBody)
    fun rejectTimeoutOrder(request: FormBody)
}
