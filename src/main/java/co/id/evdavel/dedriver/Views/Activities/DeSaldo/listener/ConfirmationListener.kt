/*
 * Callback pair reporting confirmation or cancellation, each passing a string id.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener

interface ConfirmationListener {
    fun onConfirmation(id:String)
    fun onCancel(id:String)
}
