package co.id.evdavel.dedriver.Supports

/**
 * Lets shared code read and set a view's current NetworkingState.
 */
interface ViewNetworkState {
    var networkState: NetworkingState
}
