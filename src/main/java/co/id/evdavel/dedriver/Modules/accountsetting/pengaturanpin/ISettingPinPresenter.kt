/*
 * PIN actions taken from plain strings; each returns nothing, so any result reaches the caller by
 * other means.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin

interface ISettingPinPresenter {
    fun checkPin()
    fun createPin(pin: String)
    fun comparePin(pin: String)
    fun updatePin(oldpin:String, newpin: String)
    fun forgetPin()
    fun forgetPinConfirm(code:String)
    fun forgetPinUpdate(newpin: String)
}
