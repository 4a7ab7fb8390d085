/*
 * Takes the confirmation request as a prebuilt FormBody and returns nothing.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.FormBody

interface KonfirmasiHargaInput {
    fun konfirmasiHarga(request: FormBody)
}
