/*
 * Interactor contract that sends an already built pick-up form body.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import okhttp3.FormBody

interface IOrderPickUpIteractor {
    fun pickUpOrder(request: FormBody)
}
