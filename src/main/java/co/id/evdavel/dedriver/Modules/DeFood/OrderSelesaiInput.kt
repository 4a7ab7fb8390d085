/*
 * Takes the completion request as a prebuilt FormBody and returns nothing.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.FormBody

interface OrderSelesaiInput {
    fun orderSelesai(request: FormBody)
}
