package co.id.evdavel.dedriver.Modules.VerifikasiAkun

/**
 * Actions to submit a verification code or request a resend, keyed by phone and type.
 */
interface IVerifikasiPresenter {
    fun doVerifikasi(phone: String, code: String, type: String)
    fun doResendCode(phone: String, type: String)
}
