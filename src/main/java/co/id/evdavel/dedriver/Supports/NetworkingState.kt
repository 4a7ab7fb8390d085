package co.id.evdavel.dedriver.Supports

sealed class NetworkingState() {
    class Create() : NetworkingState()
    class Destroy() : NetworkingState()
    class ShowLoading(val status: Boolean) : NetworkingState()
    class ResponseSuccess<T>(val respon:T) : NetworkingState()
    class ResponseFailure(val respon: String) : NetworkingState()
    class ResponseUpdate<T>(val respon:T) : NetworkingState()
}
