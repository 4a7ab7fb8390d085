/*
 * Declares a synchronous SOS send that returns a success flag with text.
 */
package co.id.evdavel.dedriver.Modules.SOS

interface ISOSIteractor {
    fun sendSOS(request:String):Pair<Boolean,String>
}
