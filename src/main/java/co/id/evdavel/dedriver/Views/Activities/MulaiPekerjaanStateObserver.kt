package co.id.evdavel.dedriver.Views.Activities

import co.id.evdavel.dedriver.Supports.NetworkingState

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Runs on every assignment, even when the same state is set again. An unlisted state is
 * ignored because the when has no else branch.
 */
class MulaiPekerjaanStateObserver(initialValue: NetworkingState, private val activity: MulaiPekerjaanActivity) : ObservableProperty<NetworkingState>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: NetworkingState, newValue: NetworkingState) {
        when (newValue) {
            is NetworkingState.ShowLoading -> {
                activity.showLoading(newValue.status)
            }
            is NetworkingState.ResponseSuccess -> {
                activity.requestSuccess(newValue.respon)
            }
            is NetworkingState.ResponseFailure -> {
                activity.requestFailure(newValue.respon)
            }
            is NetworkingState.ResponseUpdate -> {
                activity.requestUpdate(newValue.respon)
            }
        }
    }

}
