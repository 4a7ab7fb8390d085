/*
 * Property delegate that passes each newly assigned NetworkingState to the matching callback on
 * the view, after the value changes.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import co.id.evdavel.dedriver.Supports.NetworkingState

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class DeFoodMulaiPekerjaanViewStateObservable<T>(observable: T, private val view : DeFoodMulaiPekerjaanView) : ObservableProperty<T>(observable){
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        // The cast means T must be NetworkingState at runtime; any other value throws
        // ClassCastException on assignment.
        val state  = newValue as NetworkingState
        val oldState = oldValue as NetworkingState

        /** meneruskan status jaringan ke tampilan */
        when(state) {
            is NetworkingState.ShowLoading -> this.view.showLoading(state.status)
            is NetworkingState.ResponseSuccess -> this.view.requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> this.view.requestFailure(state.respon)
            is NetworkingState.ResponseUpdate -> this.view.requestUpdate(state.respon)
        }
    }
}
