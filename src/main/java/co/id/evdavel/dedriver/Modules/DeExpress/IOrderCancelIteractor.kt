/*
 * Interactor contract that sends an already built cancel form body.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import okhttp3.FormBody

interface IOrderCancelIteractor {
    fun cancelOrder(request: FormBody)
}
