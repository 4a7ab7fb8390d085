/*
 * Takes a FormBody together with the page, which is passed as a string.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.FormBody

interface RiwayatPesananInput {
    fun getListRiwayatPesanan(request: FormBody, page: String)
}
