/*
 * Callback contract with one method taking a nullable String.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home.listener

interface HomeListener {
    fun onUangSelected(item: String?)
}
