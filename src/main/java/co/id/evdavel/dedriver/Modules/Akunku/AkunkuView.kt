/*
 * Declares how results reach the screen: four display strings or one error message.
 */
package co.id.evdavel.dedriver.Modules.Akunku

interface AkunkuView {
    fun getDetailMitraSuccess(name : String, phone : String, nopol : String, image : String)
    fun getDetailMitraFailed(message: String)
}
