/*
 * The states a networking flow reports: create, destroy, a loading flag, and success, failure or
 * update results.
 */
package co.id.evdavel.dedriver.Supports

abstract class NetworkingState() {
    class Create() : NetworkingState()
    class Destroy() : NetworkingState()
    class ShowLoading(val status: Boolean) : NetworkingState()
    class ResponseSuccess(val respon: Any) : NetworkingState()
    class ResponseFailure(val respon: String) : NetworkingState()
    class ResponseUpdate(val respon: Any) : NetworkingState()
}
