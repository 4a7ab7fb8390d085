/*
 * Declares a user detail lookup by id and an order cancel sent as a FormBody.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.FormBody

interface MulaiPekerjaanInput {
    fun getUserDetailTransaksi(idUser: String)
    fun cancelOrder(request: FormBody)
}
