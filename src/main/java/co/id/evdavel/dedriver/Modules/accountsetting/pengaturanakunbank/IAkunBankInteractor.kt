package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank

import kotlin.Pair

import okhttp3.FormBody

/**
 * Blocking calls. first marks success, and second holds the body on success or the error message
 * on failure.
 */
interface IAkunBankInteractor {
    //Mark - Add Bank
    fun addBank(request: FormBody): Pair<Boolean, String>

    //Mark - List Bank
    fun getListBank(request: FormBody): Pair<Boolean, String>

    //Mark - Delete Bank
    fun hapusBank(request: FormBody): Pair<Boolean, String>
}
