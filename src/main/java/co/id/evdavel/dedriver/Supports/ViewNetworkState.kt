package co.id.evdavel.dedriver.Supports

/**
 * Lets shared code read and set a view's current NetworkingState.
 */
interface ViewNetworkState {
    var networkState: NetworkingState
}

/** Function forms of networkState, as some presenters call them. */
fun ViewNetworkState.setNetworkState(state: NetworkingState) { networkState = state }
fun ViewNetworkState.getNetworkState(): NetworkingState = networkState
