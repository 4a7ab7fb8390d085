/*
 * Declares the argument-free request; its implementation supplies the id itself.
 */
package co.id.evdavel.dedriver.Modules.Akunku

interface AkunkuInterface {
    fun getDetailMitra()
}
