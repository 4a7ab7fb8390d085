/*
 * Callbacks for a chosen amount and bank, per-position refresh, and animation.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener

interface NominalBankListener {
    fun onNominalSelected(nominal: Int, banks: String)
    fun refreshItemBut(position: Int)
    fun animateChildren()
}
