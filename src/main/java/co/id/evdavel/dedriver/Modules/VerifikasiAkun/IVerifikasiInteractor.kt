package co.id.evdavel.dedriver.Modules.VerifikasiAkun

/**
 * Verification calls, each returning a Pair of success flag and either the response body or an
 * error message.
 */
interface IVerifikasiInteractor {
    fun loginVerifikasi(phone : String, code : String, token : String?) : Pair<Boolean, String>
    fun registerVerifikasi(phone: String, code: String) : Pair<Boolean, String>
    fun resendCode(phone: String, type : String) : Pair<Boolean, String>
}
