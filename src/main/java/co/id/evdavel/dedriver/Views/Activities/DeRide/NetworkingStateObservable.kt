/*
 * Property delegate that forwards each NetworkingState assigned through it to
 * DeRideMulaiPekerjaanView. After every assignment, afterChange picks the view callback that
 * matches the state's subtype and passes it the status or response.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import co.id.evdavel.dedriver.Supports.NetworkingState
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class NetworkingStateObservable(private val initialValue: NetworkingState, value: NetworkingState, val view : DeRideMulaiPekerjaanView) : ObservableProperty<NetworkingState>(value) {
    /**
     * This runs on every assignment, even one equal to the old value, because shouldChange keeps
     * its default of true.
     */
    override fun afterChange(property: KProperty<*>, oldValue: NetworkingState, newValue: NetworkingState) {
        // Because when is a statement here, any NetworkingState subtype not listed is ignored.
        when(newValue){
            is NetworkingState.ShowLoading -> {
                view.showLoading(newValue.status)
            }
            is NetworkingState.ResponseSuccess -> {
                view.requestSuccess(newValue.respon)
            }
            is NetworkingState.ResponseFailure -> {
                view.requestFailure(newValue.respon)
            }
            is NetworkingState.ResponseUpdate -> {
                view.requestUpdate(newValue.respon)
            }

        }
    }
}
