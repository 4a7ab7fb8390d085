/*
 * Declares the view-facing transfer and phone lookup calls; the transfer note defaults to empty.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.transfer

interface ITransferPresenter {
    fun transferSaldo(jenisMemberPenerima:String, phoneNumber: String, nominal: Int, catatan:String ="")
    fun checkPhoneNumber(phoneNumber: String)
}
