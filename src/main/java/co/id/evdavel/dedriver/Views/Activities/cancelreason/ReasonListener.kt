/*
 * Callback that hands a chosen reason string to its implementer.
 */
package co.id.evdavel.dedriver.Views.Activities.cancelreason

interface ReasonListener {
    fun onGetData(reason:String)
}
