/*
 * Single no-argument callback that an implementer receives on dismissal.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener

interface TransferListener {
    fun onDismis()
}
