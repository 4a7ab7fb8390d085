/*
 * Interactor contract that sends an already built complete-order form body.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import okhttp3.FormBody

interface IOrderCompleteIteractor {
    fun completeOrder(request: FormBody)
}
